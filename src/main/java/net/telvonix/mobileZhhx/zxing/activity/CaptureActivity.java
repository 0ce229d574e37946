/*
 * Runs a camera QR scanner and routes each decoded text by the from_activity extra that onCreate
 * reads before building the screen. Some callers get the text, or data fetched for it, back
 * through setResult. Some are replaced by a detail screen started with the text. The rest keep the
 * scanner open while each scan is posted to a server endpoint or checked against local DAO rows.
 * The fields flow, typ, send_no and status pick the endpoint, the request parameters and the
 * response parser. The lists details and infos collect scans and go back to the caller through
 * viewClose, while restartPreview turns decoding back on after a scan handled in place.
 */
package net.telvonix.mobileZhhx.zxing.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.check.ScanCheckDetailActivity;
import net.telvonix.mobileZhhx.activity.disquery.DisQueryActivity;
import net.telvonix.mobileZhhx.activity.distribute.DistributeDetailActivity;
import net.telvonix.mobileZhhx.activity.material.arrive.ArriveDetailActivity;
import net.telvonix.mobileZhhx.activity.material.goods.GoodsDetailActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.CheckOfflineDetailActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanBulkActivity;
import net.telvonix.mobileZhhx.activity.welding.WeldingDetailActivity;
import net.telvonix.mobileZhhx.dao.ConfirmDetailDao;
import net.telvonix.mobileZhhx.dao.QrInfoDao;
import net.telvonix.mobileZhhx.entity.DistributeDetailInfo;
import net.telvonix.mobileZhhx.entity.PartStockInfo;
import net.telvonix.mobileZhhx.entity.ScannedDetail;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.view.QRCodeReaderView;
import net.telvonix.mobileZhhx.zxing.view.ViewfinderView;

import org.json.JSONObject;

/**
 * Scans QR codes with the camera and handles each result according to the
 * activity that started the scan.
 */
public class CaptureActivity extends BaseActivity implements
		QRCodeReaderView.OnQRCodeReadListener {

	/**
	 * Log tag for the scan result, the request URL and the raw responses written out by the parse
	 * methods.
	 */
	private static final String TAG = "CaptureActivity";

	/**
	 * Set to true on every onResume; while true, each read vibrates for VIBRATE_DURATION in
	 * playBeepSoundAndVibrate.
	 */
	private boolean vibrate;

	/**
	 * Camera view that delivers reads to onQRCodeRead. The camera is started in onResume and
	 * stopped in onPause, and its camera manager is shared with viewfinderView.
	 */
	private QRCodeReaderView qrCodeReaderView;
	private ViewfinderView viewfinderView;
	/**
	 * The relevant-templet widgets below are bound only when fromActivity is
	 * RelevantTempletListActivity, so only that caller's code paths may touch them.
	 */
	private RelativeLayout detail_confirm_layout;
	private EditText templet_idTextView;
	private TextView code_idTextView, code_namTextView, code_specTextView;
	/**
	 * Part in-storage panel widgets, bound in initView only when fromActivity is
	 * ScanIronStorageActivity, and filled by parsePartStorageInfo.
	 */
	private TextView instore_code_id, instore_code_nam, instore_code_size,
			instore_code_num;
	private TextView infoTextView, detail_confirm, detail_cancle;
	/**
	 * Filled from intent extras in initData. getStringExtra returns null for an absent extra,
	 * which replaces these "" defaults, so every comparison is written as constant.equals(field)
	 * to stay null-tolerant. status is forwarded as ScanType, send_no is sent with distribute and
	 * confirm requests, and typ "1" switches to the part endpoints and parsers.
	 */
	private String fromActivity = "", send_no = "", status = "", typ = "";
	LinearLayout relevanttemplet_layout;
	/**
	 * Storage-flow tally with one ScannedDetail per distinct item, matched by ScannedDetail.equals
	 * and counted in num; handed back as the ScanList extra for ScanListActivity.
	 */
	private List<ScannedDetail> details = new ArrayList<ScannedDetail>();
	/**
	 * flow selects the upload endpoint; uuid keeps the last scanned text for
	 * commitRelevantTemplet; code_no is overwritten by each getPartScanInfo response and read by
	 * getPartScan when the confirm button is pressed.
	 */
	private String flow = "", uuid = "", code_no;
	/**
	 * One PartStockInfo is appended per part scan answered with result "1", with no merging of
	 * repeats; returned as ScanList for ScanIronStorageActivity.
	 */
	private List<PartStockInfo> infos = new ArrayList<PartStockInfo>();

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.capture);
		// initData must run before initView, because initView decides which panel to show from
		// fromActivity.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera runs only while the activity is resumed; onPause stops it again.
		qrCodeReaderView.startCamera();
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
		// this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Called after playBeep is settled, because initBeepSound builds the player only when
		// playBeep is true and no player exists.
		initBeepSound();
		// Vibration is re-enabled on each resume whatever the ringer mode, so a silent phone still
		// vibrates on a read.
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is released here so the next onResume builds a fresh one through
		// initBeepSound.
		qrCodeReaderView.stopCamera();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Decided in onResume from the ringer mode and read by initBeepSound and
	 * playBeepSoundAndVibrate.
	 */
	private boolean playBeep;

	/**
	 * Applied to both the left and right channels of the beep player, on a 0.0 to 1.0 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds for each read.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private MediaPlayer mediaPlayer;

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound() {
		// The player is created on resume and released on pause. If loading fails, it is left
		// null and scans just skip the beep.
		if (playBeep && mediaPlayer == null) {
			// Points the hardware volume keys at the music stream while this screen is shown, the
			// same stream the beep plays on.
			setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer
					.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// A raw resource is read through a descriptor plus a start offset and a length,
			// because it may sit inside the package file rather than in a file of its own;
			// setDataSource is given all three.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				// prepare() is synchronous, so the player is ready to start() when the first read
				// arrives.
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Runs on every read, including an empty one, before the text is handled; the beep is skipped
	 * while the player is null.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.titleview);
		mTitleView.setTitle("扫描二维码");
		// The title back button goes through viewClose, the same path as the hardware back key in
		// onKeyDown, so the caller gets the same result either way.
		mTitleView
				.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
					@Override
					public void onClick(View backbutton) {
						viewClose();
					}
				});
		infoTextView = (TextView) findViewById(R.id.scan_info);
		// Only these two callers get an extra panel; every other caller sees just the scan info
		// text and the camera.
		if ("RelevantTempletListActivity".equals(fromActivity)) {
			relevanttemplet_layout = (LinearLayout) findViewById(R.id.relevanttemplet_layout);
			relevanttemplet_layout.setVisibility(View.VISIBLE);
			initRelevantTempletView();
		} else if ("ScanIronStorageActivity".equals(fromActivity)) {
			View view = findViewById(R.id.instorage_layout);
			view.setVisibility(View.VISIBLE);
			instore_code_id = (TextView) findViewById(R.id.instore_code_id);
			instore_code_nam = (TextView) findViewById(R.id.instore_code_nam);
			instore_code_size = (TextView) findViewById(R.id.instore_code_size);
			instore_code_num = (TextView) findViewById(R.id.instore_code_num);
			TextView cancelBtn = (TextView) findViewById(R.id.instore_cancle);
			TextView confirmBtn = (TextView) findViewById(R.id.instore_confirm);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// Confirm posts the code_no left by the most recent getPartScanInfo response, so it
			// acts on the last part scanned.
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPartScan();
				}
			});
		}
		qrCodeReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// The overlay uses the reader's own camera manager, so both work from the same camera
		// instance.
		viewfinderView.setCameraManager(qrCodeReaderView.getmCameraManager());
		qrCodeReaderView.setOnQRCodeReadListener(this);
		// Decoding starts enabled; restartPreview sets this same flag again after a scan has been
		// handled in place.
		qrCodeReaderView.setQRDecodingEnabled(true);
		qrCodeReaderView.setAutofocusInterval(1000L);// 设置自动聚焦时间间隔1000ms
	}

	/**
	 * Binds the template link panel and its buttons; called from initView only for
	 * RelevantTempletListActivity.
	 */
	private void initRelevantTempletView() {
		templet_idTextView = (EditText) findViewById(R.id.relevanttemplet_templet_id);
		code_idTextView = (TextView) findViewById(R.id.relevanttemplet_code_id);
		code_namTextView = (TextView) findViewById(R.id.relevanttemplet_code_nam);
		code_specTextView = (TextView) findViewById(R.id.relevanttemplet_code_spec);
		detail_confirm_layout = (RelativeLayout) findViewById(R.id.detail_confirm_layout);
		detail_confirm = (TextView) findViewById(R.id.detail_confirm);
		detail_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty template number is required before committing. The field is
				// pre-filled by parseRelevantTempletResult, and the confirm layout is shown when
				// the server gave none, so the user can type one.
				if (TextUtils.isEmpty(templet_idTextView.getText().toString())) {
					Utils.showCustomToast(CaptureActivity.this, "请手工填写模板编号！");
				} else {
					commitRelevantTemplet();
				}
			}
		});
		detail_cancle = (TextView) findViewById(R.id.detail_cancle);
		detail_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel finishes without setting a result, so the caller sees RESULT_CANCELED.
				finish();
			}
		});
	}

	/**
	 * Hands the collected scans back on close. ScanListActivity gets details and
	 * ScanIronStorageActivity gets infos, both as the ScanList extra; the cast works because
	 * ArrayList is Serializable. The three detail callers get a bare RESULT_OK, and any other
	 * caller receives RESULT_CANCELED by default.
	 */
	private void viewClose() {
		if ("ScanListActivity".equals(fromActivity)) {
			System.out.println("detail size is " + details.size());
			Intent intent = new Intent();
			intent.putExtra("ScanList", (Serializable) details);
			setResult(RESULT_OK, intent);
			finish();
		} else if ("ScanIronStorageActivity".equals(fromActivity)) {
			System.out.println("info size is " + infos.size());
			Intent intent = new Intent();
			intent.putExtra("ScanList", (Serializable) infos);
			setResult(RESULT_OK, intent);
			finish();
		} else if ("DistributeDetailActivity".equals(fromActivity)
				|| "ScanCheckDetailActivity".equals(fromActivity)
				|| "CheckOfflineDetailActivity".equals(fromActivity)) {
			// The detail screens reload their counts on an OK return.
			setResult(RESULT_OK);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Reads every routing extra once. Missing extras become null, and the null-tolerant
	 * comparisons elsewhere then fall through to their default branches.
	 */
	private void initData() {
		fromActivity = getIntent().getStringExtra("from_activity");
		flow = getIntent().getStringExtra("flow");
		status = getIntent().getStringExtra("ScanType");
		send_no = getIntent().getStringExtra("SendNo");
		typ = getIntent().getStringExtra("typ");
	}

	/**
	 * Only re-enables decoding on the reader; the camera itself is not restarted.
	 */
	private void restartPreview() {
		qrCodeReaderView.setQRDecodingEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken over so viewClose can set the result before finishing; other keys
		// keep their normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			viewClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		playBeepSoundAndVibrate();
		if (text.equals("")) {
			restartPreview();
		} else {
			dealResult(text);
		}
	}

	/**
	 * Routes a scan by caller. Some branches query a server or the local database and stay open,
	 * some start a detail activity and finish, and some return the text and finish. For example,
	 * from ScanQueryActivity a scan of "A1" returns the extra result="A1" with RESULT_OK. An
	 * unknown or null fromActivity takes the final else, which behaves the same way.
	 */
	private void dealResult(String resultString) {
		Log.i(TAG, "dealResult: scan result = " + resultString);
		if ("ScanListActivity".equals(fromActivity)) {
			uploadScanInfo(resultString);
		} else if ("RelevantTempletListActivity".equals(fromActivity)) {
			// Kept in the field so commitRelevantTemplet can send the same uuid after the user
			// confirms.
			uuid = resultString;
			getRelevantTempletCodeInfo(uuid);
		} else if ("RelevantTurnOverDetailActivity".equals(fromActivity)) {
			uuid = resultString;
			getCheckDtm(uuid);
		} else if ("TempletAdd".equals(fromActivity)) {
			queryTempletId(resultString);
		} else if ("TempletDetail".equals(fromActivity)) {
			getTempletCheckTime(resultString);
		} else if ("ScanDistributeActivity".equals(fromActivity)) {
			// This screen is replaced by the detail screen, with the scanned text as SendNo and
			// the caller's ScanType passed on.
			Intent intent = new Intent(this, DistributeDetailActivity.class);
			intent.putExtra("SendNo", resultString);
			intent.putExtra("ScanType", status);
			startActivity(intent);
			finish();
		} else if ("DistributeDetailActivity".equals(fromActivity)) {
			uploadScanInfo(resultString);
		} else if ("CheckOfflineActivity".equals(fromActivity)) {
			Intent intent = new Intent(this, CheckOfflineDetailActivity.class);
			intent.putExtra("SendNo", resultString);
			startActivity(intent);
			finish();
		} else if ("CheckOfflineDetailActivity".equals(fromActivity)) {
			saveCheckInfo(resultString);
		} else if ("DisQueryListActivity".equals(fromActivity)) {
			Intent intent = new Intent(this, DisQueryActivity.class);
			intent.putExtra("SendNo", resultString);
			startActivity(intent);
			finish();
		} else if ("ScanQueryActivity".equals(fromActivity)) {
			Intent intent = new Intent();
			intent.putExtra("result", resultString);
			setResult(RESULT_OK, intent);
			finish();
		} else if ("ScanIronStorageActivity".equals(fromActivity)) {
			getPartScanInfo(resultString);
		} else if ("ScanCheckActivity".equals(fromActivity)) {
			Intent intent = new Intent(this, ScanCheckDetailActivity.class);
			intent.putExtra("SendNo", resultString);
			startActivity(intent);
			finish();
		} else if ("ScanCheckDetailActivity".equals(fromActivity)) {
			uploadScanInfo(resultString);
		} else if ("SecurityInfoActivity".equals(fromActivity)) {
			Intent intent = new Intent();
			intent.putExtra("result", resultString);
			setResult(RESULT_OK, intent);
			finish();
		} else if ("PersonDeviceListActivity".equals(fromActivity)) {
			// The status extra defaults to 0, which signs in the scanned person, and 2 runs the
			// device service. Any other value matches no case and sends no request.
			switch (getIntent().getIntExtra("status", 0)) {
			case 0:
				setPersonDeviceSignin(resultString,
						getIntent().getStringExtra("taskdailyNo"));
				break;
			case 2:
				setPersonDeviceForDevice(resultString, getIntent()
						.getStringExtra("taskdailyNo"), getIntent()
						.getStringExtra("service"));
				break;
			}
		} else if ("PersonDevicePersonActivity".equals(fromActivity)) {
			getPersonDeviceForPerson(resultString,
					getIntent().getStringExtra("service"));
		} else if ("ElcNoteDetailActivity".equals(fromActivity)) {
			getElcInfo(resultString);
		} else if ("WeldingHomeActivity".equals(fromActivity)) {
			Intent intent = new Intent(this, WeldingDetailActivity.class);
			intent.putExtra("elcno",resultString);
			startActivity(intent);
			finish();
		} else if ("ArriveDetailActivity".equals(fromActivity)) {
			// goMyActivity is handed this activity and the scanned text, and the scanner then
			// finishes.
			ArriveDetailActivity.goMyActivity(this,resultString);
			finish();
		} else if ("GoodsDetailActivity".equals(fromActivity)) {
			GoodsDetailActivity.goMyActivity(this,resultString);
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", resultString);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Posts the scan for the storage, distribute or confirm flow. If flow matches none of the
	 * three, url stays an empty string. A network failure shows a toast and re-enables decoding; a
	 * response goes to the parser picked from typ and flow.
	 */
	private void uploadScanInfo(String result) {
		showProgressDialog("正在校验信息...");
		HttpUtils httpUtils = new HttpUtils();
		String url = "";
		if ("storage".equals(flow)) {
			url = App.ctx.getUrl("getScanInfo");
		} else if ("distribute".equals(flow)) {
			// typ "1" switches each flow to its part variant of the endpoint.
			url = App.ctx.getUrl("1".equals(typ) ? "getPartDistributionDetial"
					: "getDistributionDetial");
		} else if ("confirm".equals(flow)) {
			url = App.ctx.getUrl("1".equals(typ) ? "partScanCheck"
					: "scanCheck");
		}
		Log.e(TAG, "request url is " + url);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams(result),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(CaptureActivity.this,
								R.string.request_failed);
						restartPreview();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						// Parser choice: typ "1" with distribute goes to parsePartDistributeInfo,
						// typ "1" with confirm goes to parsePartCheckInfo, and every other case,
						// including typ "1" with storage, goes to parseResult.
						if ("1".equals(typ)) {
							if ("distribute".equals(flow)) {
								parsePartDistributeInfo(responseInfo.result);
							} else if ("confirm".equals(flow)) {
								parsePartCheckInfo(responseInfo.result);
							} else {
								parseResult(responseInfo.result);
							}
						} else {
							parseResult(responseInfo.result);
						}
					}
				});
	}

	/**
	 * Request body shared by uploadScanInfo: the scanned text as uuid and the current user id.
	 * send_no is added only for the distribute and confirm flows, which check the scan against a
	 * specific document.
	 */
	private RequestParams getParams(String result) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", result);
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		if ("distribute".equals(flow) || "confirm".equals(flow)) {
			params.addBodyParameter("send_no", send_no);
		}
		return params;
	}

	/**
	 * Reads isbulk and result from the response. result "2" means duplicate in storage and
	 * mismatch otherwise; "1" or "true" records the item; "3" is a duplicate; "4" gives a
	 * flow-specific message; anything else, including a missing key, counts as a failure. Any
	 * exception, including one thrown inside initScannedInfo, is caught here and decoding is
	 * re-enabled.
	 */
	private void parseResult(String result) {
		Log.e(TAG, "result is " + result);
		try {
			JSONObject object = new JSONObject(result);
			String isbulk = object.optString("isbulk");
			// A bulk item is handed off to ScanBulkActivity together with the raw JSON. This
			// activity stays open; decoding comes on again when its camera restarts on return.
			if ("true".equals(isbulk)) {
				Intent intent = new Intent(this, ScanBulkActivity.class);
				intent.putExtra("JSON", result);
				startActivity(intent);
			} else {
				// optString returns "" for a missing key, which falls through to the scan_failed
				// branch.
				String temp = object.optString("result");
				if ("2".equals(temp)) {
					Utils.showCustomToast(this, "storage".equals(flow) ? R.string.scan_double
							: R.string.scan_dismatch);
				} else if ("1".equals(temp) || "true".equals(temp)) {
					initScannedInfo(object);
				} else if ("3".equals(temp)) {
					Utils.showCustomToast(this, R.string.scan_double);
				} else if ("4".equals(temp)) {
					Utils.showCustomToast(this, "distribute".equals(flow) ? "此种类型物件出库数量大于配送数量"
							: "此物件不在当前配送单下");
				} else {
					Utils.showCustomToast(this, R.string.scan_failed);
				}
				restartPreview();
			}
		} catch (Exception e) {
			System.err.println("parse failed " + e.getMessage());
			restartPreview();
		}
	}

	/**
	 * Shows the item's name and spec, or its type in the distribute flow, plus the out time in the
	 * confirm flow, then tallies it for the storage flow. A missing info object makes obj null and
	 * throws, which parseResult's catch absorbs.
	 */
	private void initScannedInfo(JSONObject object) {
		Utils.showCustomToast(this, R.string.scan_success);
		StringBuilder sb = new StringBuilder();
		sb.append("名称：");
		JSONObject obj = object.optJSONObject("info");
		sb.append(getSafeString(obj.optString("code_nam"))).append(" ")
				.append("\n");
		sb.append("规格：");
		if ("distribute".equals(flow)) {
			sb.append(getSafeString(obj.optString("code_typ")));// 使用类型，不使用规格字段
		} else {
			sb.append(getSafeString(obj.optString("code_spec")));
		}
		sb.append(" ");
		if ("confirm".equals(flow)) {
			sb.append("\n");
			sb.append("出库时间：");
			sb.append(getSafeString(obj.optString("out_dtm"))).append(" ");
		}
		infoTextView.setText(sb.toString());
		// setFlags replaces the paint's flag set with only the underline flag.
		infoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		if ("storage".equals(flow)) {
			ScannedDetail detail = new ScannedDetail();
			detail.code_img = obj.optString("code_img");
			detail.code_nam = obj.optString("code_nam");
			detail.code_spec = obj.optString("code_spec");
			// Repeats are merged. For example, scanning the same item twice leaves one entry with
			// num 2, and the return stops the loop after the first match. A new item starts at num
			// 1.
			if (details.contains(detail)) {
				for (int i = 0; i < details.size(); i++) {
					ScannedDetail temp = details.get(i);
					if (temp.equals(detail)) {
						temp.num++;
						return;
					}
				}
			} else {
				detail.num = 1;
				details.add(detail);
			}
		}
	}

	/**
	 * Turns null into "" and leaves other strings as they are, so the info text never contains the
	 * word null.
	 */
	private String getSafeString(String temp) {
		return TextUtils.isEmpty(temp) ? "" : temp;
	}

	/**
	 * Offline check against local tables with no network call. An unknown uuid is a mismatch. A
	 * row with an empty scan_sta is marked "1" in QrInfoDao, and its count goes up by one, capped
	 * at forsend_num; for example, 3 of 5 becomes 4, while 5 of 5 stays 5. A row whose source_typ
	 * is "02" is set straight to forsend_num. A row already marked is reported as a duplicate.
	 */
	private void saveCheckInfo(String uuid) {
		ConfirmDetailDao dao = new ConfirmDetailDao(this);
		DistributeDetailInfo info = dao.queryOnedata(uuid);
		if (info == null) {
			Utils.showCustomToast(this, R.string.scan_dismatch);
		} else if (TextUtils.isEmpty(info.scan_sta)) {
			// update database
			QrInfoDao dbDao = new QrInfoDao(this);
			dbDao.updateSta(uuid, "1");
			// update listinfo
			info.sacaned_num = TextUtils.isEmpty(info.sacaned_num) ? "0"
					: info.sacaned_num;
			info.forsend_num = TextUtils.isEmpty(info.forsend_num) ? "0"
					: info.forsend_num;
			if ("02".equals(info.source_typ)) {
				info.sacaned_num = info.forsend_num;
			} else {
				info.sacaned_num = String.valueOf(Integer
						.valueOf(info.sacaned_num) + 1);
				if (Integer.valueOf(info.sacaned_num) > Integer
						.valueOf(info.forsend_num)) {
					info.sacaned_num = info.forsend_num;
				}
			}
			dao.update(info);
			Utils.showCustomToast(this, R.string.scan_success);
		} else {
			Utils.showCustomToast(this, R.string.scan_double);
		}
		// The raw scanned text is shown whatever the outcome, and decoding resumes for the next
		// code.
		infoTextView.setText(uuid);
		infoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		restartPreview();
	}

	/**
	 * Looks up the template linked to the scanned uuid. The response fills the link panel, and a
	 * failure re-enables decoding.
	 */
	private void getRelevantTempletCodeInfo(String result) {
		showProgressDialog("读取数据中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", result);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("getRelevantTemplet"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(CaptureActivity.this,
								R.string.request_failed);
						restartPreview();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						parseRelevantTempletResult(responseInfo.result);
					}
				});
	}

	/**
	 * Fills the panel from the response, using "" for missing keys. The confirm layout is shown
	 * only when templet_id comes back empty. A parse error shows scan_failed and re-enables
	 * decoding; a successful parse leaves decoding as it is.
	 */
	private void parseRelevantTempletResult(String result) {
		// {"templet_id":"","code_id","","code_nam":"","code_spec":""}
		Log.e(TAG, "result is " + result);
		try {
			JSONObject object = new JSONObject(result);
			templet_idTextView.setText(object.optString("templet_id", ""));
			code_idTextView.setText(object.optString("code_id", ""));
			code_namTextView.setText(object.optString("code_nam", ""));
			code_specTextView.setText(object.optString("code_spec", ""));
			detail_confirm_layout.setVisibility(TextUtils.isEmpty(object
					.optString("templet_id", "")) ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			Utils.showCustomToast(this, R.string.scan_failed);
			restartPreview();
		}
	}

	/**
	 * Links a template to the last scanned uuid, sending the typed template number, the user id
	 * and the organisation number. Success is judged by the raw response text, and on success it
	 * returns RESULT_OK and finishes.
	 */
	private void commitRelevantTemplet() {
		showProgressDialog("正在校验信息...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("templetId", templet_idTextView.getText()
				.toString());
		params.addBodyParameter("userId", App.ctx.getUserId_2());
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("orgNo", App.ctx.getOrgNo());
		System.out.println("params is: templetId = "
				+ templet_idTextView.getText().toString() + ",userId="
				+ App.ctx.getUserId_2() + ",uuid=" + uuid);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("commitRelevantTemplet"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(CaptureActivity.this,
								R.string.request_failed);
						restartPreview();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						// Any response body containing the substring true counts as success; a
						// JSON parse is not involved.
						if (responseInfo.result.contains("true")) {
							Utils.showCustomToast(CaptureActivity.this, "模板关联成功");
							setResult(RESULT_OK);
							finish();
						} else {
							Utils.showCustomToast(CaptureActivity.this,
									"模板关联失败");
						}
					}
				});
	}

	/**
	 * Sends the caller's turnover_no extra with the scanned uuid to fetch a check time for that
	 * pair.
	 */
	private void getCheckDtm(String result) {
		showProgressDialog("读取数据中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("turnover_no",
				getIntent().getStringExtra("turnover_no"));
		params.addBodyParameter("uuid", result);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCheckDtm"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(CaptureActivity.this,
								R.string.request_failed);
						restartPreview();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						parseCheckDtmResult(responseInfo.result);
					}
				});
	}

	/**
	 * An empty or missing check_dtm means the code does not match the turnover, so a toast is
	 * shown and scanning goes on. Otherwise the time is returned as check_dtm with RESULT_OK.
	 */
	private void parseCheckDtmResult(String result) {
		Log.e("RelevantTurnOverDetailActivity", "result is " + result);
		try {
			JSONObject object = new JSONObject(result);
			if (TextUtils.isEmpty(object.optString("check_dtm"))) {
				Utils.showCustomToast(mActivity, "二维码不匹配");
				restartPreview();
			} else {
				Intent intent = new Intent();
				intent.putExtra("check_dtm",
						object.optString("check_dtm", ""));
				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			Utils.showCustomToast(this, R.string.scan_failed);
			restartPreview();
		}
	}

	/**
	 * Resolves the scanned uuid to a template. An empty templet_id shows a long toast and
	 * re-enables decoding; otherwise the id and number are offered in a confirmation dialog before
	 * anything is returned.
	 */
	private void queryTempletId(String uuid) {
		System.out.println("get uuid is " + uuid);
		showProgressDialog("正在查询...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", uuid);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTempletByUUID"),
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);
						restartPreview();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						try {
							System.out.println("templet info is "
									+ responseInfo.result);
							JSONObject object = new JSONObject(
									responseInfo.result);
							if (TextUtils.isEmpty(object.optString("templet_id"))) {
								Utils.showLongToast(mActivity, "无效的二维码");
								restartPreview();
							} else {
								showTempletIdDialog(
										object.optString("templet_id"),
										object.optString("templet_no"));
							}
						} catch (Exception e) {
							System.err.println("catch exception");
							restartPreview();
						}
					}
				});
	}

	/**
	 * Asks the user to confirm the template before returning it. The positive button returns
	 * templet_id and templet_no with RESULT_OK; the negative button gets no listener.
	 */
	private void showTempletIdDialog(final String templetId,
			final String templetNo) {
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder();
		dialog.setMsg("模板编号：" + templetId);
		dialog.setPositiveButton(getResources().getString(R.string.wheel_dialog_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("templet_id", templetId);
						intent.putExtra("templet_no", templetNo);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.wheel_dialog_cancel), null);
		// The dialog is not shown once the activity is finishing, because showing a window for a
		// finishing activity can fail.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Sends the uuid with the caller's templetcheck_no and returns templetcheckl_no, templet_no
	 * and check_dtm. Any key missing from the response comes back as an empty string rather than
	 * an error.
	 */
	private void getTempletCheckTime(String uuid) {
		System.out.println("get uuid is " + uuid);
		showProgressDialog("正在查询...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("templetcheck_no",
				getIntent().getStringExtra("templetcheck_no"));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("getTempletCheckLTime"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						try {
							System.out.println("templet time is "
									+ responseInfo.result);
							JSONObject object = new JSONObject(
									responseInfo.result);
							Intent intent = new Intent();
							intent.putExtra("templetcheckl_no",
									object.optString("templetcheckl_no"));
							intent.putExtra("templet_no",
									object.optString("templet_no"));
							intent.putExtra("check_dtm",
									object.optString("check_dtm"));
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {
							System.err.println("catch exception");
							Utils.showCustomToast(mActivity, R.string.scan_failed);
							restartPreview();
						}
					}
				});
	}

	/**
	 * Checks a scanned part for in-storage entry; the response is handled by parsePartStorageInfo.
	 */
	private void getPartScanInfo(String uuid) {
		showProgressDialog("正在校验信息...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPartScanInfo"),
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);
						restartPreview();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						parsePartStorageInfo(responseInfo.result);
					}
				});
	}

	/**
	 * The panel fields and code_no are filled from info before result is checked, so they show the
	 * last response even on a failure code. Only "1" appends a PartStockInfo to infos. A missing
	 * info object throws, and the catch re-enables decoding.
	 */
	private void parsePartStorageInfo(String result) {
		System.out.println("part result is " + result);
		try {
			JSONObject object = new JSONObject(result);
			String temp = object.optString("result");
			JSONObject obj = object.optJSONObject("info");
			instore_code_id.setText(obj.optString("code_id"));
			instore_code_nam.setText(obj.optString("code_nam"));
			instore_code_size.setText(obj.optString("code_siz"));
			instore_code_num.setText(obj.optString("code_num"));
			code_no = obj.optString("code_no");
			if ("0".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.scan_failed);
			} else if ("1".equals(temp)) {
				Utils.showCustomToast(this, R.string.scan_success);
				PartStockInfo info = new PartStockInfo();
				info.code_id = obj.optString("code_id");
				info.code_nam = obj.optString("code_nam");
				info.code_siz = obj.optString("code_siz");
				infos.add(info);
			} else if ("2".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.scan_double);
			} else {
				Utils.showCustomToast(mActivity, R.string.scan_dismatch);
			}
			restartPreview();
		} catch (Exception e) {
			e.printStackTrace();
			restartPreview();
		}
	}

	/**
	 * Stores the part whose code_no came from the latest getPartScanInfo response. Success is
	 * judged by the raw body containing true.
	 */
	private void getPartScan() {
		showProgressDialog("入库中...");
		System.out.println("code no is " + code_no);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("codeno", code_no);
		params.addBodyParameter("userid", App.ctx.getUserId_2());
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPartScan"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						System.out.println("part scan result is "
								+ responseInfo.result);
						try {
							if(responseInfo.result.contains("true")){
								Utils.showCustomToast(mActivity, "已入库");
							}else{
								Utils.showCustomToast(mActivity, "入库失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// result:1，其他失败
	private void parsePartDistributeInfo(String result) {
		System.out.println("part result is " + result);
		try {
			JSONObject object = new JSONObject(result);
			String temp = object.optString("result");
			if ("0".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.scan_failed);
			} else if ("1".equals(temp)) {
				Utils.showCustomToast(this, R.string.scan_success);
				JSONObject obj = object.optJSONObject("info");
				StringBuilder sb = new StringBuilder();
				sb.append("单据编号：");
				sb.append(getSafeString(obj.optString("source_nam")))
						.append(" ").append("\n");
				sb.append("构件名称：");
				sb.append(getSafeString(obj.optString("code_nam"))).append(" ")
						.append("\n");
				sb.append("构件尺寸：");
				sb.append(getSafeString(obj.optString("code_siz"))).append(" ")
						.append("\n");
				sb.append("构件数量：");
				sb.append(getSafeString(obj.optString("code_num"))).append(" ");
				infoTextView.setText(sb.toString());
				infoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else if ("2".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.scan_dismatch);
			} else if ("3".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.scan_double);
			} else if ("4".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.not_instorage);
			} else {
				Utils.showCustomToast(mActivity, R.string.not_inlist);
			}
			restartPreview();
		} catch (Exception e) {
			e.printStackTrace();
			restartPreview();
		}
	}

	// result:1，其他失败
	private void parsePartCheckInfo(String result) {
		System.out.println("part result is " + result);
		try {
			JSONObject object = new JSONObject(result);
			String temp = object.optString("result");
			if ("0".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.scan_failed);
			} else if ("1".equals(temp)) {
				Utils.showCustomToast(this, R.string.scan_success);
				StringBuilder sb = new StringBuilder();
				sb.append("单据编号：");
				sb.append(getSafeString(object.optString("source_id")))
						.append(" ").append("\n");
				sb.append("构件名称：");
				sb.append(getSafeString(object.optString("code_nam"))).append(
						" ");
				sb.append("\n");
				sb.append("构件尺寸：");
				sb.append(getSafeString(object.optString("code_siz")))
						.append(" ");
				sb.append("\n");
				sb.append("构件数量：");
				sb.append(getSafeString(object.optString("code_num"))).append(
						" ");
				infoTextView.setText(sb.toString());
				infoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else if ("2".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.scan_dismatch);
			} else if ("3".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.not_distribute);
			} else if ("4".equals(temp)) {
				Utils.showCustomToast(mActivity, R.string.not_instorage);
			} else {
				Utils.showCustomToast(mActivity, R.string.not_inlist);
			}
			restartPreview();
		} catch (Exception e) {
			e.printStackTrace();
			restartPreview();
		}
	}

	/**
	 * Signs in the person whose id is the scanned text, for the caller's taskdailyNo, with orgNo
	 * fixed at "2". Success is judged by the body containing true and finishes without setting a
	 * result, so the caller sees RESULT_CANCELED.
	 */
	private void setPersonDeviceSignin(String uuid, String taskdailyNo) {
		final String qdUsrIds = uuid;
		System.out.println("get qdUsrIds is " + qdUsrIds);
		showProgressDialog(qdUsrIds + "正在签到...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgNo", "2");
		params.addBodyParameter("usrId", App.ctx.getUserId_2());
		params.addBodyParameter("qdUsrIds", qdUsrIds);
		params.addBodyParameter("taskdailyNo", taskdailyNo);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("InsertEmpQDInformation"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						try {
							System.out.println("templet time is "
									+ responseInfo.result);
							if(responseInfo.result.contains("true")){
								Utils.showCustomToast(mActivity, qdUsrIds + "签到成功");
								finish();
							}else{
								Utils.showCustomToast(mActivity, qdUsrIds + "  签到失败");
							}
						} catch (Exception e) {
							System.err.println("catch exception");
							Utils.showCustomToast(mActivity, qdUsrIds + "签到失败");
						}
					}
				});
	}
	
	/**
	 * Runs the device service named by the caller's service extra on the scanned equipment number.
	 * The same service string is both the URL key and, when it equals SbCloseEnd, the close label;
	 * any other value gets the open label.
	 */
	private void setPersonDeviceForDevice(String uuid, String taskdailyNo, String service) {
		final String eqpNos = uuid;
		final String tag;
		if(service.equals("SbCloseEnd")){
			tag = "关闭";
		}else{
			tag = "开启";
		}
		System.out.println("get qdUsrIds is " + eqpNos);
		showProgressDialog(eqpNos + "正在"+tag+"...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgNo", "2");
		params.addBodyParameter("usrId", App.ctx.getUserId_2());
		params.addBodyParameter("eqpNos", eqpNos);
		params.addBodyParameter("taskdailyNo", taskdailyNo);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl(service), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						try {
							System.out.println("templet time is "
									+ responseInfo.result);
							if(responseInfo.result.contains("true")){
								Utils.showCustomToast(mActivity, eqpNos + tag + "成功");
								finish();
							}else{
								Utils.showCustomToast(mActivity, eqpNos + tag + "失败");
							}
						} catch (Exception e) {
							System.err.println("catch exception");
							Utils.showCustomToast(mActivity, eqpNos + tag + "失败");
						}
					}
				});
	}

	/**
	 * Resolves the scanned id through the caller-named service and returns id and name from usrId
	 * and usrNam. Missing keys come back as empty strings, and only a JSON parse error shows a
	 * failure toast.
	 */
	private void getPersonDeviceForPerson(String uuid, String service) {
		final String qdUsrIds = uuid;
		System.out.println("get qdUsrIds is " + qdUsrIds);
		showProgressDialog("正在获取人员信息...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("qdUsrIds", qdUsrIds);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl(service), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						closeProgressDialog();
						Utils.showCustomToast(mActivity, R.string.request_failed);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						try {
							System.out.println("getPersonDeviceForPerson is "
									+ responseInfo.result);
							JSONObject object = new JSONObject(responseInfo.result);
							Intent intent = new Intent();
							intent.putExtra("id", object.optString("usrId"));
							intent.putExtra("name", object.optString("usrNam"));
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {
							System.err.println("catch exception");
							Utils.showCustomToast(mActivity, "获取人员信息失败");
						}
					}
				});
	}

	/**
	 * Looks up the scanned code through scanElcInfo. A result of "success" returns elcno and
	 * elcnam; any other result or a parse error shows a toast and re-enables decoding.
	 */
	private void getElcInfo(String elcno){
		showProgressDialog("正在获取设备");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("orgNo",App.ctx.getOrgNo());
		params.addBodyParameter("usrId",App.ctx.getUserId_2());
		params.addBodyParameter("elcno", elcno);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("scanElcInfo"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception,
										  String message) {
						closeProgressDialog();
						// Toasts here use the application context rather than mActivity.
						Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
						restartPreview();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						System.out.println("elc info is " + responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							if("success".equals(object.optString("result"))){
								Intent intent = new Intent();
								intent.putExtra("elcno", object.optString("elc_no"));
								intent.putExtra("elcnam",object.optString("elc_nam"));
								setResult(RESULT_OK, intent);
								finish();
							}else{
								Utils.showCustomToast(getApplicationContext(), "请扫描正确的二维码");
								restartPreview();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showCustomToast(getApplicationContext(), "请扫描正确的二维码");
							restartPreview();
						}
					}
				});
	}
}
