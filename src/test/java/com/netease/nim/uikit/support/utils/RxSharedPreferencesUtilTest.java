/*
 * Checks that the IM handshake type starts as V1, and that the handshake, asymmetric, symmetric
 * and IP-version settings saved through the preferences tool are read back after the tool is
 * initialised again.
 */
package com.netease.nim.uikit.support.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.netease.nimlib.push.net.lbs.IPVersion;
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType;
import com.netease.nimlib.push.packet.symmetry.SymmetryType;
import com.netease.nimlib.sdk.NimHandshakeType;
import com.vallavio.chat.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RxSharedPreferencesUtilTest extends AppTest {

    @Test
    public void imHandshakeSettingsOutliveANewInstanceAndDefaultToV1() {
        // This default holds only while nothing is saved, so it must be read before any of the
        // saves below.
        assertEquals(NimHandshakeType.V1, RxSharedPreferencesUtil.getHandshakeType());
        RxSharedPreferencesUtil.saveHandshakeType(NimHandshakeType.V0);
        RxSharedPreferencesUtil.saveAsymmetric(AsymmetricType.SM2);
        RxSharedPreferencesUtil.saveSymmetry(SymmetryType.AES);
        RxSharedPreferencesUtil.saveIpv(IPVersion.IPV6);
        Application app = RuntimeEnvironment.getApplication();
        // Initialising again with the app's package name and private mode means the reads below
        // pass only if that step keeps the four values saved above.
        RxSharedPreferencesUtil.init(app, app.getPackageName(), Context.MODE_PRIVATE);
        assertEquals(NimHandshakeType.V0, RxSharedPreferencesUtil.getHandshakeType());
        assertEquals(AsymmetricType.SM2, RxSharedPreferencesUtil.getAsymmetric());
        assertEquals(SymmetryType.AES, RxSharedPreferencesUtil.getSymmetry());
        assertEquals(IPVersion.IPV6, RxSharedPreferencesUtil.getIpv());
    }
}
