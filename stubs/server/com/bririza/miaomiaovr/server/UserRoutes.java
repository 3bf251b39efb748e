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
        s.anon("/user/base/sendCode", this::sendCode);
        s.anon("/user/base/mobileLogin", this::mobileLogin);
        s.anon("/user/base/quickLogin", r -> {
            // the one-tap token comes from the carrier's login service, which none here issues
            throw new Fail(400, "一键登录不可用，请使用验证码登录");
        });
        s.user("/user/base/getLoginUser", r -> v.userInfo(r.user, r.token));
        s.user("/user/base/changeProfile", this::changeProfile);
        s.anon("/user/base/busiTypeList", r -> {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (Store.Item i : s.store().busiTypes) out.add(i.name);
            return out;
        });
        s.user("/user/base/refreshToken", r -> {
            Answer a = new Answer(null);
            a.token = s.store().issueToken(r.user.id);
            a.status = String.valueOf(r.user.status);
            return a;
        });
    }

    /** sets each field the request names (bkimgUrl is the background image) */
    Object changeProfile(Req r) {
        Store.User u = r.user;
        if (r.has("beautyId")) {
            for (Store.User o : s.store().users)
                if (o != u && o.beautyId.equalsIgnoreCase(r.str("beautyId"))) throw new Fail(400, "该喵牌已被占用");
        }
        if (r.params.containsKey("nickName") && r.str("nickName").trim().isEmpty()) throw new Fail(400, "昵称不能为空");
        if (r.has("telephone") && !isMobile(r.str("telephone"))) throw new Fail(400, "手机号格式不正确");
        if (r.params.containsKey("nickName")) u.nickName = r.str("nickName").trim();
        if (r.params.containsKey("avatarUrl")) u.avatarUrl = local(r.str("avatarUrl"));
        if (r.params.containsKey("bkimgUrl")) u.backimgUrl = local(r.str("bkimgUrl"));
        if (r.params.containsKey("intro")) u.intro = r.str("intro");
        if (r.params.containsKey("area")) u.area = r.str("area");
        if (r.params.containsKey("city")) u.city = r.str("city");
        if (r.params.containsKey("constellation")) u.constellation = r.str("constellation");
        if (r.params.containsKey("busiType")) u.busiType = r.str("busiType");
        if (r.params.containsKey("realName")) u.realName = r.str("realName");
        if (r.params.containsKey("wechat")) u.wechat = r.str("wechat");
        if (r.params.containsKey("telephone")) u.telephone = r.str("telephone");
        if (r.params.containsKey("beautyId")) u.beautyId = r.str("beautyId");
        if (r.has("sex")) u.sex = r.integer("sex", u.sex);
        if (r.has("birth")) {
            u.birth = r.str("birth");
            try {
                int year = Integer.parseInt(u.birth.substring(0, 4));
                u.age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year;
            } catch (RuntimeException ignored) {
                // a birth date not starting with its year leaves the age as it was
            }
        }
        Answer a = new Answer(null);
        a.message = "修改成功";
        return a;
    }

    /** a URL on this server is kept as its path, so it still works when the server moves */
    String local(String url) {
        return url.startsWith(s.baseUrl() + "/") ? url.substring(s.baseUrl().length()) : url;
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
            Store.Notice welcome = st.notice(u.id, 0, "sys", 0, "欢迎来到喵喵VR，快去看看推荐的视频吧");
            welcome.title = "欢迎";
            if (inviter != null) {
                u.inviterId = inviter.id;
                inviter.score += st.inviteScore;
                st.scoreLog(inviter.id, 3, st.inviteScore, u.id);
                u.score += st.inviteScore;
                st.scoreLog(u.id, 4, st.inviteScore, inviter.id);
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
