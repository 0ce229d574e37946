/*
 * Binds MainActivity_new's view fields to views found by id in the given source, routes taps on
 * most of them to the activity's single onClick method, and clears the fields again on unbind.
 * bind looks each id up as a required view, casts it to the field's declared type and stores it on
 * the target. For ids that also take a tap, it attaches a debouncing listener that passes the
 * tapped view to target.onClick, where a switch on the view id decides what opens. Container
 * layouts, the header and textView2 are only stored. The fields hold views only between bind and
 * unbind.
 */
package net.telvonix.mobileZhhx.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.HeaderLayout;

/**
 * The type parameter lets the same binder fill any subclass of MainActivity_new, because it
 * touches only fields and the onClick method declared there.
 */
public class MainActivity_new$$ViewBinder<T extends MainActivity_new> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup must succeed: findRequiredView throws when the id is not in the layout, and
   * castView throws when the view has another type. The quoted string only feeds that error
   * message. The single local view is reused for every lookup, so each listener goes on the view
   * found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is the first tappable entry; the same find, cast and listen steps repeat below for each
    // tappable id. onClick starts ApprovalHomeActivity for this one.
    view = finder.findRequiredView(source, R.id.wddb_layout, "field 'wddbLayout' and method 'onClick'");
    target.wddbLayout = finder.castView(view, R.id.wddb_layout, "field 'wddbLayout'");
    // DebouncingOnClickListener ignores a tap that arrives before the main thread has handled the
    // previous one, so a quick double tap does not open a screen twice. doClick passes the tapped
    // view on so that onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to StorageHomeActivity.
    view = finder.findRequiredView(source, R.id.smrk_layout, "field 'smrkLayout' and method 'onClick'");
    target.smrkLayout = finder.castView(view, R.id.smrk_layout, "field 'smrkLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to ScanDistributeActivity.
    view = finder.findRequiredView(source, R.id.smck_layout, "field 'smckLayout' and method 'onClick'");
    target.smckLayout = finder.castView(view, R.id.smck_layout, "field 'smckLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to WorkPlanActivity.
    view = finder.findRequiredView(source, R.id.jjd_layout, "field 'jjdLayout' and method 'onClick'");
    target.jjdLayout = finder.castView(view, R.id.jjd_layout, "field 'jjdLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens ScanQueryActivity with no extras; the gjgcx entry below opens the same
    // activity with a typ extra.
    view = finder.findRequiredView(source, R.id.smcx_layout, "field 'smcxLayout' and method 'onClick'");
    target.smcxLayout = finder.castView(view, R.id.smcx_layout, "field 'smcxLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to DisQueryListActivity.
    view = finder.findRequiredView(source, R.id.pscx_layout, "field 'pscxLayout' and method 'onClick'");
    target.pscxLayout = finder.castView(view, R.id.pscx_layout, "field 'pscxLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name has no Layout suffix, but binding works the same way. For this id onClick
    // calls showCheckPopup instead of starting an activity.
    view = finder.findRequiredView(source, R.id.smqr, "field 'smqr' and method 'onClick'");
    target.smqr = finder.castView(view, R.id.smqr, "field 'smqr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens this one through TaskListActivity.goMyActivity rather than a plain Intent.
    view = finder.findRequiredView(source, R.id.sgrb_layout, "field 'sgrbLayout' and method 'onClick'");
    target.sgrbLayout = finder.castView(view, R.id.sgrb_layout, "field 'sgrbLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to ForeManDailyListActivity.
    view = finder.findRequiredView(source, R.id.gzrz_layout, "field 'gzrzLayout' and method 'onClick'");
    target.gzrzLayout = finder.castView(view, R.id.gzrz_layout, "field 'gzrzLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to AttendanceListActivity.
    view = finder.findRequiredView(source, R.id.kqsb_layout, "field 'kqsbLayout' and method 'onClick'");
    target.kqsbLayout = finder.castView(view, R.id.kqsb_layout, "field 'kqsbLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to SecurityHomeActivity.
    view = finder.findRequiredView(source, R.id.aqjc_layout, "field 'aqjcLayout' and method 'onClick'");
    target.aqjcLayout = finder.castView(view, R.id.aqjc_layout, "field 'aqjcLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to QualityListActivity.
    view = finder.findRequiredView(source, R.id.byd_layout, "field 'bydLayout' and method 'onClick'");
    target.bydLayout = finder.castView(view, R.id.byd_layout, "field 'bydLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to RelevantTempletListActivity.
    view = finder.findRequiredView(source, R.id.mbgl_layout, "field 'mbglLayout' and method 'onClick'");
    target.mbglLayout = finder.castView(view, R.id.mbgl_layout, "field 'mbglLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to RelevantTurnOverListActivity.
    view = finder.findRequiredView(source, R.id.mbzz_layout, "field 'mbzzLayout' and method 'onClick'");
    target.mbzzLayout = finder.castView(view, R.id.mbzz_layout, "field 'mbzzLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to TempletCheckListActivity.
    view = finder.findRequiredView(source, R.id.mbys_layout, "field 'mbysLayout' and method 'onClick'");
    target.mbysLayout = finder.castView(view, R.id.mbys_layout, "field 'mbysLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to ScanIronStorageActivity.
    view = finder.findRequiredView(source, R.id.gjgrk_layout, "field 'gjgrkLayout' and method 'onClick'");
    target.gjgrkLayout = finder.castView(view, R.id.gjgrk_layout, "field 'gjgrkLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens ScanQueryActivity with typ set to 1, which is the only thing that separates it
    // from the smcx entry.
    view = finder.findRequiredView(source, R.id.gjgcx_layout, "field 'gjgcxLayout' and method 'onClick'");
    target.gjgcxLayout = finder.castView(view, R.id.gjgcx_layout, "field 'gjgcxLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to PersonDeviceListActivity.
    view = finder.findRequiredView(source, R.id.sgrwd_layout, "field 'sgrwdLayout' and method 'onClick'");
    target.sgrwdLayout = finder.castView(view, R.id.sgrwd_layout, "field 'sgrwdLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens CaptureActivity with from_activity set to WeldingHomeActivity.
    view = finder.findRequiredView(source, R.id.hjsbk_layout, "field 'hjsbkLayout' and method 'onClick'");
    target.hjsbkLayout = finder.castView(view, R.id.hjsbk_layout, "field 'hjsbkLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to ElcNoteListActivity.
    view = finder.findRequiredView(source, R.id.sbbd_layout, "field 'sbbdLayout' and method 'onClick'");
    target.sbbdLayout = finder.castView(view, R.id.sbbd_layout, "field 'sbbdLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to WeldingGiftActivity.
    view = finder.findRequiredView(source, R.id.xxzgcx_layout, "field 'xxzgcxLayout' and method 'onClick'");
    target.xxzgcxLayout = finder.castView(view, R.id.xxzgcx_layout, "field 'xxzgcxLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The header gets no listener here; initTitleView gives it its title and exit button, and
    // showCheckPopup uses it as the popup's anchor.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    // textView2 is bound as a field only, with no tap handling.
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    // This is a group container with no listener. isModuleExit makes it visible together with the
    // wddb or message entry.
    view = finder.findRequiredView(source, R.id.lcsp_layout, "field 'lcspLayout'");
    target.lcspLayout = finder.castView(view, R.id.lcsp_layout, "field 'lcspLayout'");
    // Group container, shown by isModuleExit together with the smrk, smck or jjd entry.
    view = finder.findRequiredView(source, R.id.bcpgl_layout, "field 'bcpglLayout'");
    target.bcpglLayout = finder.castView(view, R.id.bcpgl_layout, "field 'bcpglLayout'");
    // Group container, shown together with the smcx, pscx or smqr entry.
    view = finder.findRequiredView(source, R.id.psgl_layout, "field 'psglLayout'");
    target.psglLayout = finder.castView(view, R.id.psgl_layout, "field 'psglLayout'");
    // Group container, shown together with the sgrb, gzrz or kqsb entry.
    view = finder.findRequiredView(source, R.id.sgrw_layout, "field 'sgrwLayout'");
    target.sgrwLayout = finder.castView(view, R.id.sgrw_layout, "field 'sgrwLayout'");
    // Group container, shown together with the aqjc, byd or illegal entry.
    view = finder.findRequiredView(source, R.id.zlaq_layout, "field 'zlaqLayout'");
    target.zlaqLayout = finder.castView(view, R.id.zlaq_layout, "field 'zlaqLayout'");
    // Group container, shown together with the mbgl, mbzz or mbys entry.
    view = finder.findRequiredView(source, R.id.mbglwhole_layout, "field 'mbglwholeLayout'");
    target.mbglwholeLayout = finder.castView(view, R.id.mbglwhole_layout, "field 'mbglwholeLayout'");
    // Group container, shown together with the gjgrk, gjgcx or sgrwd entry.
    view = finder.findRequiredView(source, R.id.gjgsg_layout, "field 'gjgsgLayout'");
    target.gjgsgLayout = finder.castView(view, R.id.gjgsg_layout, "field 'gjgsgLayout'");
    // Group container, shown together with the hjsbk, sbbd or xxzgcx entry.
    view = finder.findRequiredView(source, R.id.hjgl_layout, "field 'hjglLayout'");
    target.hjglLayout = finder.castView(view, R.id.hjgl_layout, "field 'hjglLayout'");
    // onClick sends this id to ConstructTaskListaActivity.
    view = finder.findRequiredView(source, R.id.gjgqd_layout, "field 'gjgqdLayout' and method 'onClick'");
    target.gjgqdLayout = finder.castView(view, R.id.gjgqd_layout, "field 'gjgqdLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to ProjectListActivity.
    view = finder.findRequiredView(source, R.id.sgrwd_new_layout, "field 'sgrwdNewLayout' and method 'onClick'");
    target.sgrwdNewLayout = finder.castView(view, R.id.sgrwd_new_layout, "field 'sgrwdNewLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Group container with no listener. It is shown when any of the four tool entries below is
    // opened.
    view = finder.findRequiredView(source, R.id.tools_manage_layout, "field 'toolsManageLayout'");
    target.toolsManageLayout = finder.castView(view, R.id.tools_manage_layout, "field 'toolsManageLayout'");
    // onClick starts CaptureActivity for a result under REQUEST_TOOLS_SEARCH, and onActivityResult
    // passes the scanned text on.
    view = finder.findRequiredView(source, R.id.tools_search_layout, "field 'toolsSearchLayout' and method 'onClick'");
    target.toolsSearchLayout = finder.castView(view, R.id.tools_search_layout, "field 'toolsSearchLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens this one through ToolsReceiveActivity.goMyActivity.
    view = finder.findRequiredView(source, R.id.tools_receive_layout, "field 'toolsReceiveLayout' and method 'onClick'");
    target.toolsReceiveLayout = finder.castView(view, R.id.tools_receive_layout, "field 'toolsReceiveLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens this one through ToolsReturnActivity.goMyActivity.
    view = finder.findRequiredView(source, R.id.tools_return_layout, "field 'toolsReturnLayout' and method 'onClick'");
    target.toolsReturnLayout = finder.castView(view, R.id.tools_return_layout, "field 'toolsReturnLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens this one through ToolsDelayActivity.goMyActivity.
    view = finder.findRequiredView(source, R.id.tools_delay_layout, "field 'toolsDelayLayout' and method 'onClick'");
    target.toolsDelayLayout = finder.castView(view, R.id.tools_delay_layout, "field 'toolsDelayLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Group container, shown together with the gjgqd or sgrwd_new entry.
    view = finder.findRequiredView(source, R.id.other_layout, "field 'otherLayout'");
    target.otherLayout = finder.castView(view, R.id.other_layout, "field 'otherLayout'");
    // The field name differs from the id; the lookup goes only by the id. onClick opens
    // RoomInfoActivity through its goMyActivity with true and null for the other arguments.
    view = finder.findRequiredView(source, R.id.activity_main_new_room, "field 'roomLayout' and method 'onClick'");
    target.roomLayout = finder.castView(view, R.id.activity_main_new_room, "field 'roomLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name differs from the id. onClick sends this id to LeftListActivity.
    view = finder.findRequiredView(source, R.id.activity_main_new_left, "field 'leftLayout' and method 'onClick'");
    target.leftLayout = finder.castView(view, R.id.activity_main_new_left, "field 'leftLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens this one through HoleInfoActivity.goMyActivity.
    view = finder.findRequiredView(source, R.id.hole_info_layout, "field 'holeInfoLayout' and method 'onClick'");
    target.holeInfoLayout = finder.castView(view, R.id.hole_info_layout, "field 'holeInfoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to HoleCheckActivity.
    view = finder.findRequiredView(source, R.id.hole_check_layout, "field 'holeCheckLayout' and method 'onClick'");
    target.holeCheckLayout = finder.castView(view, R.id.hole_check_layout, "field 'holeCheckLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to HolePermitActivity.
    view = finder.findRequiredView(source, R.id.hole_permit_layout, "field 'holePermitLayout' and method 'onClick'");
    target.holePermitLayout = finder.castView(view, R.id.hole_permit_layout, "field 'holePermitLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to IllegalActivity.
    view = finder.findRequiredView(source, R.id.illegal_layout, "field 'illegalLayout' and method 'onClick'");
    target.illegalLayout = finder.castView(view, R.id.illegal_layout, "field 'illegalLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id ends with an underscore and is written the same way in the @OnClick list and the
    // switch. onClick sends it to LastListActivity.
    view = finder.findRequiredView(source, R.id.last_manage_layout_, "field 'lastManageLayout' and method 'onClick'");
    target.lastManageLayout = finder.castView(view, R.id.last_manage_layout_, "field 'lastManageLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to LimitsListActivity.
    view = finder.findRequiredView(source, R.id.limit_layout, "field 'limitLayout' and method 'onClick'");
    target.limitLayout = finder.castView(view, R.id.limit_layout, "field 'limitLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to WorkPointActivity.
    view = finder.findRequiredView(source, R.id.workpoint_layout, "field 'workpointLayout' and method 'onClick'");
    target.workpointLayout = finder.castView(view, R.id.workpoint_layout, "field 'workpointLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Group container, shown together with the room, left, last-manage or fwyjd entry.
    view = finder.findRequiredView(source, R.id.room_manage_layout, "field 'roomManagerLayout'");
    target.roomManagerLayout = finder.castView(view, R.id.room_manage_layout, "field 'roomManagerLayout'");
    // Group container, shown together with any of the three hole entries.
    view = finder.findRequiredView(source, R.id.hole_manage_layout, "field 'holeManagerLayout'");
    target.holeManagerLayout = finder.castView(view, R.id.hole_manage_layout, "field 'holeManagerLayout'");
    // Group container, shown only together with the workpoint entry.
    view = finder.findRequiredView(source, R.id.work_manage_layout, "field 'workManagerLayout'");
    target.workManagerLayout = finder.castView(view, R.id.work_manage_layout, "field 'workManagerLayout'");
    // Group container, shown only together with the limit entry.
    view = finder.findRequiredView(source, R.id.workpackage_manage_layout, "field 'workpackageManagerLayout'");
    target.workpackageManagerLayout = finder.castView(view, R.id.workpackage_manage_layout, "field 'workpackageManagerLayout'");
    // onClick sends this id to MessageActivity using a separate Intent.
    view = finder.findRequiredView(source, R.id.message_layout, "field 'messageLayout' and method 'onClick'");
    target.messageLayout = finder.castView(view, R.id.message_layout, "field 'messageLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Group container, shown together with the dhgl, kccx or xqjh entry.
    view = finder.findRequiredView(source, R.id.goods_layout, "field 'goodslayout'");
    target.goodslayout = finder.castView(view, R.id.goods_layout, "field 'goodslayout'");
    // onClick opens CaptureActivity with from_activity set to ArriveDetailActivity.
    view = finder.findRequiredView(source, R.id.dhgl_layout, "field 'dhgllayout' and method 'onClick'");
    target.dhgllayout = finder.castView(view, R.id.dhgl_layout, "field 'dhgllayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens CaptureActivity with from_activity set to GoodsDetailActivity.
    view = finder.findRequiredView(source, R.id.kccx_layout, "field 'kccxlayout' and method 'onClick'");
    target.kccxlayout = finder.castView(view, R.id.kccx_layout, "field 'kccxlayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick opens this one through DemandListActivity.goMyActivity.
    view = finder.findRequiredView(source, R.id.xqjh_layout, "field 'xqjhlayout' and method 'onClick'");
    target.xqjhlayout = finder.castView(view, R.id.xqjh_layout, "field 'xqjhlayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Group container, shown together with the sgzyd or zydd entry.
    view = finder.findRequiredView(source, R.id.sgzydall_layout, "field 'sgzydallLayout'");
    target.sgzydallLayout = finder.castView(view, R.id.sgzydall_layout, "field 'sgzydallLayout'");
    // onClick sends this id to WorkOrderListActivity.
    view = finder.findRequiredView(source, R.id.sgzyd_layout, "field 'sgzydlayout' and method 'onClick'");
    target.sgzydlayout = finder.castView(view, R.id.sgzyd_layout, "field 'sgzydlayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onClick sends this id to WorkOrderPointListActivity.
    view = finder.findRequiredView(source, R.id.zydd_layout, "field 'zyddlayout' and method 'onClick'");
    target.zyddlayout = finder.castView(view, R.id.zydd_layout, "field 'zyddlayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last binding; onClick sends this id to RoomTransferListActivity.
    view = finder.findRequiredView(source, R.id.fwyjd_layout, "field 'fwyjdlayout' and method 'onClick'");
    target.fwyjdlayout = finder.castView(view, R.id.fwyjd_layout, "field 'fwyjdlayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind filled, in the same order, so the activity keeps no view
   * references afterwards. Any code that reads these fields after this call gets null.
   */
  @Override public void unbind(T target) {
    target.wddbLayout = null;
    target.smrkLayout = null;
    target.smckLayout = null;
    target.jjdLayout = null;
    target.smcxLayout = null;
    target.pscxLayout = null;
    target.smqr = null;
    target.sgrbLayout = null;
    target.gzrzLayout = null;
    target.kqsbLayout = null;
    target.aqjcLayout = null;
    target.bydLayout = null;
    target.mbglLayout = null;
    target.mbzzLayout = null;
    target.mbysLayout = null;
    target.gjgrkLayout = null;
    target.gjgcxLayout = null;
    target.sgrwdLayout = null;
    target.hjsbkLayout = null;
    target.sbbdLayout = null;
    target.xxzgcxLayout = null;
    target.headerLayout = null;
    target.textView2 = null;
    target.lcspLayout = null;
    target.bcpglLayout = null;
    target.psglLayout = null;
    target.sgrwLayout = null;
    target.zlaqLayout = null;
    target.mbglwholeLayout = null;
    target.gjgsgLayout = null;
    target.hjglLayout = null;
    target.gjgqdLayout = null;
    target.sgrwdNewLayout = null;
    target.toolsManageLayout = null;
    target.toolsSearchLayout = null;
    target.toolsReceiveLayout = null;
    target.toolsReturnLayout = null;
    target.toolsDelayLayout = null;
    target.otherLayout = null;
    target.roomLayout = null;
    target.leftLayout = null;
    target.holeInfoLayout = null;
    target.holeCheckLayout = null;
    target.holePermitLayout = null;
    target.illegalLayout = null;
    target.lastManageLayout = null;
    target.limitLayout = null;
    target.workpointLayout = null;
    target.roomManagerLayout = null;
    target.holeManagerLayout = null;
    target.workManagerLayout = null;
    target.workpackageManagerLayout = null;
    target.messageLayout = null;
    target.goodslayout = null;
    target.dhgllayout = null;
    target.kccxlayout = null;
    target.xqjhlayout = null;
    target.sgzydallLayout = null;
    target.sgzydlayout = null;
    target.zyddlayout = null;
    target.fwyjdlayout = null;
  }
}
