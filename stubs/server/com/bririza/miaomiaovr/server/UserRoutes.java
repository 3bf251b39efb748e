// A plain stand-in for the app's server (stubs/server): /user/base/* (login, the signed-in user, profile, wallet, WeChat).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Answer;
import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.Random;

public class UserRoutes {
    final StandInServer s;
    final Views v;
    final Random random = new Random();

    UserRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        s.open("/user/base/sendCode", this::sendCode);
        s.open("/user/base/mobileLogin", this::mobileLogin);
        s.open("/user/base/quickLogin", r -> {
            // the one-tap token comes from the carrier's login service, which none here issues
            throw new Fail(400, "一键登录不可用，请使用验证码登录");
        });
        s.user("/user/base/getLoginUser", r -> v.userInfo(r.user, r.token));
        s.user("/user/base/refreshToken", r -> {
            Answer a = new Answer(null);
            a.token = s.store().issueToken(r.user.id);
            a.status = String.valueOf(r.user.status);
            return a;
        });
    }

    static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    Object sendCode(Req r) {
        String mobile = r.str("mobile").trim();
        if (!isMobile(mobile)) throw new Fail(400, "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        s.store().codes.put(mobile, code);
        StandInServer.log("SMS to " + mobile + ": code " + code);
        Answer a = new Answer(null);
        a.message = "验证码已发送";
        return a;
    }

    /** the code sent to the mobile, used once; refuses a wrong one */
    void checkCode(String mobile, String code) {
        String sent = s.store().codes.get(mobile);
        if (sent == null || !sent.equals(code.trim())) throw new Fail(400, "验证码错误");
        s.store().codes.remove(mobile);
    }

    Object mobileLogin(Req r) {
        Store st = s.store();
        String mobile = r.str("mobile").trim();
        if (!isMobile(mobile)) throw new Fail(400, "手机号格式不正确");
        checkCode(mobile, r.str("code"));
        Store.User u = st.userByPhone(mobile);
        String invite = r.str("inviteCode").trim();
        Store.User inviter = st.userByInvite(invite);
        if (u == null && !invite.isEmpty() && inviter == null) throw new Fail(400, "邀请码不存在");
        if (u != null && u.status == 1) throw new Fail(403, "您的账号已经被冻结");
        if (u == null) {
            u = new Store.User();
            u.id = st.newId();
            u.telephone = mobile;
            u.nickName = "喵友" + mobile.substring(7);
            u.avatarUrl = st.config("default_avatar");
            u.inviteCode = "M" + Long.toString(u.id * 7919 + 100000, 36).toUpperCase();
            u.createDate = Store.now();
            u.area = r.str("area");
            u.city = r.str("city");
            st.users.add(u);
            if (inviter != null) {
                u.inviterId = inviter.id;
                inviter.score += st.inviteScore;
                st.scoreLog(inviter.id, "invite", st.inviteScore, u.id);
            }
        }
        u.phoneType = r.str("phoneType");
        u.phoneProducer = r.str("phoneProducer");
        String token = st.login(u);
        Answer a = new Answer(v.userInfo(u, token));
        a.token = token;
        a.status = String.valueOf(u.status);
        a.message = "登录成功";
        return a;
    }
}
