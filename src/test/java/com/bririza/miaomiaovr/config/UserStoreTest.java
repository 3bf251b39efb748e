/*
 * Round-trips a user and token through UserStore. A saved user reads back field by field along
 * with its token. updateToken replaces the token both in storage and in BaseConfig.token.
 * clearUser leaves no user (null) and an empty token string rather than null.
 */
package com.bririza.miaomiaovr.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.base.BaseConfig;
import com.bririza.miaomiaovr.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserStoreTest {

    @Test
    public void savedUserReadsBackWithTokenUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo info = new UserInfo();
        info.id = 12;
        info.nickName = "Mia";
        info.sex = 1;
        UserStore.saveUserInfo(context, info, "tok-12");

        UserInfo read = UserStore.getUserInfo(context);
        assertEquals(12, read.id);
        assertEquals("Mia", read.nickName);
        assertEquals(1, read.sex);
        assertEquals("tok-12", UserStore.getToken(context));

        // updateToken changes only the token; the saved user stays as it is.
        UserStore.updateToken(context, "tok-13");
        assertEquals("tok-13", UserStore.getToken(context));
        // BaseConfig.token is the in-memory copy, and it must follow the update too.
        assertEquals("tok-13", BaseConfig.token);

        UserStore.clearUser(context);
        assertNull(UserStore.getUserInfo(context));
        // After clearing, the token reads as "" and not null.
        assertEquals("", UserStore.getToken(context));
    }
}
