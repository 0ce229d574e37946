/*
 * Builds the app's function-module catalogue from three index-aligned static arrays and filters it
 * by the module numbers stored for the user. initModule walks ids and, for each index i, joins
 * imgIds[i], the resolved imgTags[i] string and ids[i] into a FunctionItem appended to the shared
 * static moduleList. getOpenedModules then reads a semicolon-separated number list from
 * LoginUserDao and keeps the moduleList items whose modeNo appears in it. initModule must run
 * first, because otherwise moduleList is empty and every result is empty.
 */
package net.telvonix.mobileZhhx.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.dao.LoginUserDao;

public class FunctionModule {
	private static final String TAG="FunctionModule";
	/**
	 * Shared across the process: written only by initModule and read by getOpenedModules. It is
	 * never cleared here.
	 */
	public static ArrayList<FunctionItem> moduleList=  new ArrayList<FunctionItem>();
	/*
	 * 模块编号mode no
	 */
	public final static int module_todo=1;
	public final static int module_smrk=2;
	public final static int module_smck=3;
	public final static int module_smqr=4;
	public final static int module_smcx=5;
	public final static int module_jjd=6;
	public final static int module_sgrb=7;
	public final static int module_byd=8;
	public final static int module_aqyh=9;
	public final static int module_pscx=10;
	public final static int module_mbgl=11;
	public final static int module_mbzz=12;
	public final static int module_mbys=13;
	public final static int module_kqsb=14;
	public final static int module_gjrd=15;
	public final static int module_gjrk=16;
	public final static int module_gjcx=17;
	public final static int module_zgxxcx=19;
	public final static int module_gzrz=20;
	
	public final static int module_sgrwd=184;
	public final static int module_gjgqd=183;
	
	public final static int module_sbbd=182;
	public final static int module_hjsbk=181;
	
	public final static int module_fjxx=120;
	public final static int module_ylxgl=121;
	public final static int module_wxgl=122;
	public final static int module_kdxx=123;
	public final static int module_kdjc=124;
	public final static int module_zyd=125;
	public final static int module_xelld=126;
	public final static int module_gqjcx=127;
	public final static int module_gqjly=128;
	public final static int module_gqjgh=129;
	public final static int module_gqjyq=130;
	public final static int module_wdxx=131;
	public final static int module_rywz=132;
	public final static int module_fjyjd = 191;
	public final static int module_dhgl = 185;
	public final static int module_kccx = 186;
	public final static int module_xqjh = 187;
	public final static int module_kdzyxk = 188;
	public final static int module_sgzyd = 189;
	public final static int module_zydd = 190;

	/*
	 * 所有模块
	 */
	public static int [] imgIds={
			R.drawable.module_wddb,
			R.drawable.smrk,
			R.drawable.smck,
			R.drawable.smqr,
			R.drawable.smcx,
			R.drawable.jjd,
			R.drawable.sgrb,
			R.drawable.byd,
			R.drawable.aqyh,
			R.drawable.pscx,
			R.drawable.mbgl,
			R.drawable.mbzz,
			R.drawable.mbys,
			R.drawable.kqsb,
			R.drawable.module_sgrwdrb,
			R.drawable.module_gjgrk,
			R.drawable.module_gjgcx,
			R.drawable.module_xxzgcx,
			R.drawable.module_zzrz,
			R.drawable.hjsbk,
			R.drawable.sbbd,
			R.drawable.module_hjsbk,
			R.drawable.module_sbbd,
			R.drawable.module_fjxx,
			R.drawable.module_ylxgl,
			R.drawable.module_wxgl,
			R.drawable.module_kdxx,
			R.drawable.module_kdjc,
			R.drawable.module_workpoint,
			R.drawable.module_xelld,
			R.drawable.module_gqjcx,
			R.drawable.module_gqjly,
			R.drawable.module_gqjgh,
			R.drawable.module_gqjyq,
			R.drawable.module_message,
			R.drawable.module_rywz,
			R.drawable.module_rywz,
			R.drawable.module_dhgl,
			R.drawable.module_kccx,
			R.drawable.module_xqjh,
			R.drawable.module_xqjh,
			R.drawable.module_xqjh,
			R.drawable.module_xqjh,
			R.drawable.module_fwyj
	};
	/**
	 * Read at the same index as ids and imgIds. Reordering one array without the others attaches
	 * the wrong label to a module.
	 */
	public static int[] imgTags={
			R.string.task_todos,
			R.string.smrk_module,
			R.string.smck_module,
			R.string.smqr_module,
			R.string.smcx_module,
			R.string.jjd_module,
			R.string.daily_report,
			R.string.byd_module,
			R.string.aqyh_module,
			R.string.pscx_module,
			R.string.mbgl_module,
			R.string.mbzz_module,
			R.string.mbys_module,
			R.string.kqsb_module,
			R.string.gjrd_module,
			R.string.gjrk_module,
			R.string.gjcx_module,
			R.string.zgxxcx_module,
			R.string.gzrz_module,

			R.string.hjsbk_module,
			R.string.sbbd_module,
			R.string.gjgqd_module,
			R.string.sgrwd_module,

			R.string.fjxx_module,
			R.string.ylxgl_module,
			R.string.wxgl_module,
			R.string.kdxx_module,
			R.string.kdjc_module,
			R.string.zyd_module,
			R.string.xelld_module,

			R.string.gqjcx_module,
			R.string.gqjly_module,
			R.string.gqjgh_module,
			R.string.gqjyq_module,

			R.string.wdxx_module,
			R.string.rywz_module,

			R.string.fwyjd_module,
			R.string.dhgl_module,
			R.string.kccx_module,
			R.string.xqjh_module,

			R.string.module_kdzyxk,
			R.string.module_sgzyd,
			R.string.module_zydd,
			R.string.module_fjyjd
	};
	/**
	 * Its length bounds the loop in initModule. imgIds and imgTags must hold at least as many
	 * entries, or that loop throws ArrayIndexOutOfBoundsException.
	 */
	public static int []ids={
			module_todo,
			module_smrk,
			module_smck,
			module_smqr,
			module_smcx,
			module_jjd,
			module_sgrb,
			module_byd,
			module_aqyh,
			module_pscx,
			module_mbgl,
			module_mbzz,
			module_mbys,
			module_kqsb,
			module_gjrd,
			module_gjrk,
			module_gjcx,
			module_zgxxcx,
			module_gzrz,
			
			module_hjsbk,
			module_sbbd,
			module_gjgqd,
			module_sgrwd,
			
			module_fjxx,
			module_ylxgl,
			module_wxgl,
			module_kdxx,
			module_kdjc,
			module_zyd,
			module_xelld,
			
			module_gqjcx,
			module_gqjly,
			module_gqjgh,
			module_gqjyq,
			
			module_wdxx,
			module_rywz,
			module_fjyjd,
			module_dhgl,
			module_kccx,
			module_xqjh,
			module_kdzyxk,
			module_sgzyd,
			module_zydd
	};

	/**
	 * Appends without clearing, so a second call duplicates every module in moduleList. Labels are
	 * resolved once, in the locale active at call time.
	 */
	public static void initModule(Context context) {
		for(int i=0;i<ids.length;i++){//遍历所有模块，生成模块列表
			FunctionItem module = new FunctionItem();
			module.imgId = imgIds[i];
			// imgTags holds resource ids, so the string is looked up here and stored as text.
			module.itemTag = context.getResources().getString(imgTags[i]);
			module.modeNo = ids[i];
			FunctionModule.moduleList.add(module);
		}
	}
	
	/**
	 * Returns a new list, empty when the stored mode string is null or empty, even in debug mode.
	 * Results follow moduleList order, not the order of the stored numbers. For example, "5;x;2;5"
	 * yields the items with modeNo 2 and 5, each once: "x" fails to parse and is skipped, and the
	 * duplicate 5 is never reached for that item.
	 */
	public static List<FunctionItem> getOpenedModules(Context context) {
		Log.i(TAG, "getOpenedModules: modules size = " + ids.length + " " + imgTags.length + " " + imgIds.length);
		List<FunctionItem> list = new ArrayList<FunctionItem>();

		LoginUserDao dao = new LoginUserDao(context);
		String modenos=dao.getModeNos();
		System.out.println("get ids "+modenos);
		if (!TextUtils.isEmpty(modenos)) {
			String[] nos = modenos.split(";");
			for (FunctionItem item : moduleList) {
				// With App.debug on, every module is returned regardless of the stored numbers,
				// provided the string itself is non-empty.
				if (App.debug) {
					list.add(item);
				} else {
					for(int j=0;j<nos.length;j++){
						try {
							// A token that is not a plain integer, such as "" or " 3", throws and
							// is swallowed by the empty catch, so only that token is ignored.
							int no = Integer.valueOf(nos[j]);
							if (item.modeNo==no) {
								System.out.println("mode no is "+item.modeNo +" , item is "+item.itemTag);
								list.add(item);
								// Stops scanning once an item has matched, so a number repeated in
								// the string cannot add the same item twice.
								break;
							}else{
								continue;
							}
						} catch (Exception e) {

						}
					}
				}
			}
		}
		return list;
	}
}
