package com.lv.imanara.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lv.imanara.TestSupport;
import com.lv.imanara.custom.api.CustomMaBaasApiUtil;
import com.lv.imanara.custom.api.MaBaasApiCheckAccountUserCdResult;
import com.lv.imanara.custom.time.ServerTimeClient;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observer;

/** The stand-in server through the app's own clients: the time API and the user code / PIN check. */
@RunWith(RobolectricTestRunner.class)
public class CustomServerApiTest {

    @Test
    public void serverTimeClientGetsTheServersTime() {
        TestSupport.server();
        AtomicReference<DateTime> time = new AtomicReference<>();
        new ServerTimeClient().checkServerTime(RuntimeEnvironment.getApplication(), time::set);
        TestSupport.waitFor(() -> time.get() != null);
        assertTrue(Math.abs(time.get().getMillis() - Instant.now().toEpochMilli()) < 60_000);
    }

    @Test
    public void checksUserCodeAndPin() {
        TestSupport.server();
        // the seed account (stubs/server/data/accounts.xml)
        assertEquals("ok", check("1000000001", "1234").stat);
        MaBaasApiCheckAccountUserCdResult wrong = check("1000000001", "4321");
        assertEquals("ng", wrong.stat);
        assertEquals("308", wrong.errorCode);
    }

    private static MaBaasApiCheckAccountUserCdResult check(String userCd, String pinCd) {
        AtomicReference<MaBaasApiCheckAccountUserCdResult> result = new AtomicReference<>();
        CustomMaBaasApiUtil.INSTANCE.execCheckShopAccountUserCd(userCd, pinCd, "MP03", "test",
                new Observer<MaBaasApiCheckAccountUserCdResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onNext(MaBaasApiCheckAccountUserCdResult r) {
                        result.set(r);
                    }
                }, e -> e);
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }
}
