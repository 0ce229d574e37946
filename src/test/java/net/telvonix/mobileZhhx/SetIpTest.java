/*
 * Checks the path of a server address from the settings screen to requests. The screen first shows
 * the address set beforehand. Saving a new address closes the screen, App.ctx.getUrl then builds
 * service URLs under that base, and a login sent afterwards reaches the stub server.
 */
package net.telvonix.mobileZhhx;

import android.widget.EditText;

import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.activity.login.SetIpActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SetIpTest extends AppTestBase {

    @Test
    public void serverAddressScreenPointsRequestsAtTheSavedAddress() {
        setServerAddress("http://127.0.0.1:1");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.im_setip).performClick();
        SetIpActivity setIp = follow(login, SetIpActivity.class);
        EditText address = (EditText) setIp.findViewById(R.id.et_ip);
        assertEquals("http://127.0.0.1:1", address.getText().toString());

        address.setText(server.baseAddress());
        setIp.findViewById(R.id.btn_save).performClick();
        assertTrue(setIp.isFinishing());
        // Service paths are appended to the saved base under /Liems/webservice/.
        assertEquals(server.baseAddress() + "/Liems/webservice/login/v1", App.ctx.getUrl("login/v1"));

        typeAndLogin(login, "ZHANGSAN", "123456");
        waitUntil("the login request at the saved address", () -> server.lastRequest("login/v1") != null);
    }
}
