/*
 * Builds FileEntity and AttachEntity lists for the file screens from three sources: server JSON
 * listings, a fixed set of top-level folders, and local photos given as PhotoModel. Photos go
 * through toEventSurveyEntityList, which maps each item with toEventSurveyEntity; that method
 * reads size and time through FileUtil and the extension through getfileext.
 */
package net.telvonix.mobileZhhx.util;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.entity.FileEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件解析工具类
 */
public class FileParseUtil {

    /**
     * 解析返回的文件JSON对象
     *
     * @param jsonObject
     * @return
     */
    public static ArrayList<FileEntity> parseJsonToFileList(JSONObject jsonObject) {
        // The result has three possible shapes. It is null when rowLength is "" or "0". It is the
        // empty list if rowLength itself cannot be read. It is a partial list if a row fails
        // partway, because entries added before the exception are kept.
        ArrayList<FileEntity> list = new ArrayList<FileEntity>();
        FileEntity fileEntity = null;
        try {
            String length =jsonObject.getString("rowLength");
            if(length==null || length.equals("") || length.equals("0")){
                list = null;
            }else{
                // The loop runs over the actual length of "rows", so rowLength only decides
                // between null and parsing. For example, rowLength "5" with 3 rows yields 3
                // entities.
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // fileno, filename, filetype, fileext and filesize are required. If one is
                    // missing, getString throws, the loop stops, and that row and all later rows
                    // are dropped.
                    JSONObject tempobj = jsonArray.getJSONObject(i);
                    fileEntity = new FileEntity();
                    fileEntity.fileno = tempobj.getString("fileno");
                    fileEntity.filename = tempobj.getString("filename");
                    fileEntity.filetype = tempobj.getString("filetype");
                    fileEntity.fileext = tempobj.getString("fileext");
                    fileEntity.filesize = tempobj.getString("filesize");
                    // Rows without modifytime get a fixed timestamp string in the same yyyy-MM-dd
                    // HH:mm:ss form, so later code that reads the field always finds a value.
                    if(tempobj.has("modifytime")){
                        fileEntity.modifytime = tempobj.getString("modifytime");
                    }else{
                        fileEntity.modifytime="2015-11-19 12:12:12";
                    }
                    // The optional keys below are copied only when present; absent ones leave the
                    // field unassigned.
                    if (tempobj.has("shared")) {
                        fileEntity.shared = tempobj.getString("shared");
                    }
                    if (tempobj.has("mark")) {
                        fileEntity.mark = tempobj.getString("mark");
                    }
                    if (tempobj.has("shortcut")) {
                        fileEntity.shortcut = tempobj.getString("shortcut");
                    }
                    if (tempobj.has("coordination")) {
                        fileEntity.coordination = tempobj.getString("coordination");
                    }
                    if (tempobj.has("permission")) {
                        fileEntity.permission = tempobj.getString("permission");
                    }
                    if (tempobj.has("owner")) {
                        fileEntity.owner = tempobj.getString("owner");
                    }
                    // The JSON key "path" fills the field pathno.
                    if (tempobj.has("path")) {
                        fileEntity.pathno = tempobj.getString("path");
                    }
                    list.add(fileEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 生成主要文件夹(一级目录)
     *
     * @return
     */
    public static ArrayList<FileEntity> getMainFolder() {
        // Each call builds a new list, so callers may change it freely.
        ArrayList<FileEntity> list = new ArrayList<FileEntity>();
        // 固定的五种文件夹及其编号
        String[] foldername = {"工作云","收藏", "分享","文档协作","项目文档"};
        // Names and numbers pair by index and both arrays hold five items. For example, index 0
        // gives an entity with fileno "-1" and the first name.
        String[] folderno = {"-1", "-2", "-3", "-6", "-9"};
        FileEntity fileEntity = null;
        for (int i = 0; i < foldername.length; i++) {
            fileEntity = new FileEntity();
            fileEntity.fileno = folderno[i];
            fileEntity.filename = foldername[i];
            fileEntity.filetype = "folder";
            // Only fileno, filename, filetype and shared are set here; size, extension and time
            // stay unassigned.
            fileEntity.shared = "0";
            list.add(fileEntity);
        }
        return list;
    }


//PhotoModel转AttachEntity
    public static  ArrayList<AttachEntity> toEventSurveyEntityList(List<PhotoModel> fileEntities){
        // Keeps input order with one entry per photo; an empty input list gives an empty result.
        ArrayList<AttachEntity> resultList=new ArrayList<AttachEntity>();
        AttachEntity entity;
        for (int i = 0; i < fileEntities.size(); i++) {

            entity=toEventSurveyEntity(fileEntities.get(i));
            resultList.add(entity);
        }
        return resultList;
    }

    public static AttachEntity  toEventSurveyEntity(PhotoModel fileEntity){
        AttachEntity result=new AttachEntity();

        // When the original path is not an existing regular file, only filename and modifytime are
        // filled in.
        File filetemp=new File(fileEntity.getOriginalPath());
        result.filename = filetemp.getName();

        if (filetemp.isFile()) {
            result.filetype = "file";
            // For "IMG_01.jpg" the extension is "jpg".
            result.fileext = getfileext(result.filename);
            result.filesize = FileUtil.getSize(filetemp);
            result.modifytime = FileUtil.getModifyTime(filetemp);
            result.filepath = filetemp.getAbsolutePath();
        }
        // Runs for every input. For a missing file, lastModified returns 0, so the time shown is
        // the epoch in the local time zone.
        result.modifytime = FileUtil.getModifyTime(filetemp);
        return result;

    }

    /**
     * 获取文件扩展名
     */
    public static String getfileext(String filename) {
        String ext = "";
        // Captures the text after the last dot up to the end. "a.b.pdf" gives "pdf", "name." gives
        // "", and "README" has no match and gives "".
        Pattern p = Pattern.compile("\\.([^\\.]*)$");
        Matcher m = p.matcher(filename);
        if (m.find()) {
            ext = m.group(1);
        }
        return ext;
    }

}
