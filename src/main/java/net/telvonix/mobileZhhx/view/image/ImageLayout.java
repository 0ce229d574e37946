/*
 * A compound view that shows a picker button above a grid: locally chosen photo paths first, then
 * already stored attachments. Tapping the button opens PhotoSelectorActivity through the host
 * activity. The host must forward its onActivityResult calls here so picked paths are appended and
 * the grid refreshes. The paths and docs lists are the same objects the adapter holds, so
 * deletions made in the grid show up in getImagePaths. The upload methods send the paths as a
 * multipart POST and report the server reply, or null on failure, through UploadResultListener.
 */
package net.telvonix.mobileZhhx.view.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.FileExtUtil;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.PhotoUtil;

/**
 * 图片模块多个场景的统一
 */

public class ImageLayout extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "ImageLayout";

    private  final int REQUEST_IMAGE = 65535;

    /**
     * Request code used both to launch the picker and to match its result. It defaults to 65535
     * unless setIntentValue changes it, and it should differ from the host activity's other
     * request codes.
     */
    private int intentValue = 65535;

    /**
     * Set only by init; until then tapping the picker button does nothing.
     */
    private Activity activity;
    private Context context;

    private LinearLayout rootView;
    private TextView imageTitle;
    private ImageView take_photo;
    private GridView grid_photo;

    private ImageLayoutAdapter adapter;

    /**
     * Handed by reference to the adapter and replaced wholesale by setPaths and setDocs.
     */
    private List<String> paths = new ArrayList<>();
    private List<AttachEntity> docs = new ArrayList<>();

    private int limit = 8;

    public ImageLayout(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
        initView();
    }

    public ImageLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        initView();
    }

    public ImageLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
        initView();
    }

    private  void initView(){
        // In the layout editor nothing is inflated, so the view stays empty and the child fields
        // stay null.
        if (isInEditMode()) {
            return;
        }
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.image_layout,null);
        imageTitle = (TextView) rootView.findViewById(R.id.image_title);
        take_photo  = (ImageView) rootView.findViewById(R.id.take_photo);
        take_photo.setOnClickListener(this);
        grid_photo = (GridView)rootView.findViewById(R.id.grid_photo);
        // The adapter receives the very list objects held here, so both sides always see the same
        // contents.
        adapter = new ImageLayoutAdapter(context,paths,docs);
        grid_photo.setAdapter(adapter);

        addView(rootView);
    }

    @Override
    public void onClick(View v) {
        // With the default limit of 8 and 3 paths already chosen, the picker is told that 5 more
        // may be picked.
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        // 设置还可选择的图片张数
        intent.putExtra("limit", limit - paths.size());
        // The picker is started through the host activity so that its result reaches that
        // activity's onActivityResult; with no activity set, the click is ignored.
        if (activity != null) {
            activity.startActivityForResult(intent, intentValue);
        }
    }

    /**
     * 将activity的context传入，用于startActivityForResult
     * @param activity 业务模块activity的context
     */
    public void init(Activity activity){
        this.activity = activity;
    }

    /**
     * 设置startActivityForResult使用的requestCode
     * @param intentValue the start intent value
     */
    public void setIntentValue(int intentValue) {
        this.intentValue = intentValue;
    }

    /**
     * 设置可选图片的限制数量，不设置默认为8
     * @param limit maxValue
     */
    public void setImageLimit(int limit) {
        this.limit = limit;
    }

    /**
     * 设置标题文字和字号
     * @param title
     * @param textSize
     */
    public void setImageTitleStyle(String title , float textSize) {
        imageTitle.setText(title);
        imageTitle.setTextSize(textSize);
    }

    // 获取图片路径列表
    public List<String> getImagePaths() {
        return paths;
    }

    /**
     * Both this view and the adapter switch to the given list. Later picks and deletions therefore
     * change the caller's own list.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
        adapter.setPaths(paths);
        adapter.notifyDataSetChanged();
    }

    /**
     * As with setPaths, the caller's list becomes the shared list shown after the local images.
     */
    public void setDocs(List<AttachEntity> docs) {
        this.docs = docs;
        adapter.setDocs(docs);
        adapter.notifyDataSetChanged();
    }

    // 是否可以编辑
    public void setEditable (boolean canDelete) {
        // Only the picker button is hidden or shown; the delete icons on local images stay visible
        // either way.
        if (canDelete) {
            take_photo.setVisibility(VISIBLE);
        } else {
            take_photo.setVisibility(GONE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored, so the host can forward every
        // result here.
        if (resultCode  == Activity.RESULT_OK && requestCode == intentValue) {
            if (data != null) {
                @SuppressWarnings("unchecked")
                ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
                for (PhotoModel photoModel : photos) {
                    // A path already in the list is skipped, so picking the same photo twice keeps
                    // one entry.
                    if (!paths.contains(photoModel.getOriginalPath())) {
                        paths.add(photoModel.getOriginalPath());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 上传当前选择的图片
     * userId 上传用户的Id
     * pkValue 到后台关联的主键值
     * tabName 上到后台关联的表名
     * listener
     */
    public void upLoadImage(final String userId, final String pkValue , final String tabNam, final UploadResultListener listener) {
        // Uploads the current paths list, the same one shown and edited in the grid.
        upLoadImage(userId,pkValue ,tabNam, paths,listener);
    }

    /**
     *  上传图片的静态方法，只传原始图片路径，进行图片的上传
     * @param userId
     * @param pkValue
     * @param tabNam
     * @param paths
     * @param listener
     */
    public static void upLoadImage(final String userId, final String pkValue , final String tabNam,final List<String> paths,
                                   final UploadResultListener listener) {

        RequestParams params = new RequestParams();
        int i = 0;
        for (String path : paths) {
            params.addBodyParameter("file" + (i++), new File(path));
        }
        MultipartEntity entity = new MultipartEntity();
        for (String p : paths) {
            File file = new File(p);
            // Files that FileExtUtil accepts for compression are replaced by the file
            // PhotoUtil.reviseAndCopyBitmap returns; others are sent unchanged. Every file goes
            // under the same part name, upfile.
            if (FileExtUtil.isCanCompressPhotoFile(p)){
                file = PhotoUtil.reviseAndCopyBitmap(p);
            }
            FileBody fileBody = new FileBody(file);
            entity.addPart("upfile", fileBody);
        }

        try {
            // The four text parts carry the uploader id, the organisation number from App.ctx, and
            // the table name and key value the files are linked to on the server.
            StringBody userName = new StringBody(userId);
            StringBody compayNmae = new StringBody(App.ctx.getOrgNo());
            StringBody tabName = new StringBody(tabNam);
            StringBody keyNo = new StringBody(pkValue);
            entity.addPart("userid",userName);
            entity.addPart("orgno", compayNmae);
            entity.addPart("tabNam", tabName);
            entity.addPart("keyNo", keyNo);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.setBodyEntity(entity);

        HttpUtils http = new HttpUtils(60000);

        // Posts to mobileUploadFileServlet under the app's base URL with type=2. On failure the
        // listener receives null, and on success it receives the raw response text, so null is how
        // callers tell the two apart.
        http.send(HttpRequest.HttpMethod.POST,App.ctx.getUrlPath()+"mobileUploadFileServlet?type=2", params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String msg) {

                Log.e("fail result ==", msg);
                listener.onResult(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                System.out.println("result == " + objectResponseInfo.result);
                listener.onResult(objectResponseInfo.result);
            }

        });
    }


    /**
     * Receives the upload outcome: the server's response string, or null when the request failed.
     */
    public interface UploadResultListener {
        void onResult(String result);
    }







}
