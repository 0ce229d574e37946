/*
 * Tests the qualification lookup from the person picker to the certificate list. pickPerson opens
 * the lookup, picks a person and hands the picker's result back, so the lookup's name field is
 * filled. Two tests start from it: one checks the person's certificates, the other a failed
 * lookup. The third test stays inside the picker and picks no one.
 */
package net.telvonix.mobileZhhx;

import android.view.View;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.welding.WeldingGiftActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 资格信息查询: a person picked, and that person's certificates looked up. */
public class QualificationTest extends AppTestBase {

    /** The user taps the name field and the picker's person at the list position (header rows count). */
    private WeldingGiftActivity pickPerson(int position) {
        WeldingGiftActivity gift = openModule(R.id.xxzgcx_layout, WeldingGiftActivity.class);
        gift.findViewById(R.id.user_name_text).performClick();
        PersonSelectActivity picker = follow(gift, PersonSelectActivity.class);
        ListView list = picker.findViewById(R.id.person_list);
        // Waiting for all five rows keeps the click from landing on a list that is still loading.
        waitUntil("the persons", () -> list.getAdapter().getCount() == 5);
        clickRow(list, position);
        // The picker's title button confirms the choice, and returnResult then passes the result
        // to the lookup screen.
        picker.findViewById(R.id.title_right_btn).performClick();
        returnResult(gift, picker);
        return gift;
    }

    @Test
    public void pickedPersonsCertificatesAreShown() {
        WeldingGiftActivity gift = pickPerson(2);
        View screen = gift.getWindow().getDecorView();
        assertEquals("李四", text(screen, R.id.user_name_text));
        gift.findViewById(R.id.title_right_btn).performClick();
        ListView list = gift.findViewById(R.id.certificate_list);
        waitUntil("the certificates", () -> list.getAdapter().getCount() == 2);
        // The lookup sends the user id, not the shown name, so picking 李四 sends usrId LISI.
        assertEquals("LISI", server.lastRequest("initSgzzzslinLists").params.get("usrId"));
        assertEquals("HJ-2023-0457", text(screen, R.id.welding_id_text));
        assertEquals("2027-04-30", text(row(list, 0), R.id.date_to_text));
        assertEquals("过期", text(row(list, 1), R.id.gift_sta_text));
    }

    @Test
    public void pickerWithoutPersonAsksForOne() {
        WeldingGiftActivity gift = openModule(R.id.xxzgcx_layout, WeldingGiftActivity.class);
        gift.findViewById(R.id.user_name_text).performClick();
        PersonSelectActivity picker = follow(gift, PersonSelectActivity.class);
        picker.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请选择相关人员", ShadowToast.getTextOfLatestToast());
        // With no one picked, the picker only shows the toast and stays open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void failedLookupShowsFailure() {
        // The failure is set before the screen is opened, so it applies to the lookup that the
        // title button sends.
        server.fail("initSgzzzslinLists", 500);
        WeldingGiftActivity gift = pickPerson(1);
        gift.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the failure", () -> App.ctx.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
