// A plain stand-in for the app's server (stubs/server): /message/* (notices: new fans, likes, rewards, comments, system)
// and /news/list (what the people one follows did).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageRoutes {
    final StandInServer s;
    final Views v;

    MessageRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        // unread counts per kind (model.RedPointInfo)
        s.user("/message/newSignal", r -> Views.map("fansFlag", unread(r, "fans"), "likeFlag", unread(r, "like"),
                "rewardFlag", unread(r, "reward"), "commentFlag", unread(r, "comment"), "sysFlag", unread(r, "sys")));
        // model.MsgSysNoticeInfo
        s.user("/message/noticeList", r -> list(r, "sys", n -> Views.map("messageId", n.messageId, "title", n.title,
                "content", n.content, "createDate", n.createDate)));
        // model.MsgFansInfo
        s.user("/message/fansList", r -> list(r, "fans", n -> from(n, r)));
        // model.MsgZanInfo: otherLikeUserList holds the others who liked the same work
        s.user("/message/likeList", r -> list(r, "like", n -> {
            Map<String, Object> m = from(n, r);
            List<Object> others = new ArrayList<>();
            for (String like : s.store().likes) {
                long uid = Long.parseLong(like.substring(0, like.indexOf(':')));
                Store.User u = s.store().user(uid);
                if (n.type == 1 && like.endsWith(":" + n.workId) && uid != n.fromUserId && uid != r.user.id && u != null && others.size() < 3)
                    others.add(Views.map("userId", u.id, "avatarUrl", s.url(u.avatarUrl)));
            }
            m.put("otherLikeUserList", others);
            return m;
        }));
        // model.MsgShangInfo
        s.user("/message/rewardList", r -> list(r, "reward", n -> from(n, r)));
        // model.MsgCommentInfo
        s.user("/message/commentList", r -> list(r, "comment", n -> from(n, r)));
        s.user("/message/delete", r -> {
            for (Store.Notice n : s.store().notices)
                if (n.messageId == r.num("messageId", -1) && n.userId == r.user.id) {
                    s.store().notices.remove(n);
                    return null;
                }
            throw new Fail(404, "消息不存在");
        });
        s.user("/news/list", this::news);
    }

    int unread(Req r, String kind) {
        int n = 0;
        for (Store.Notice m : s.store().notices) if (m.userId == r.user.id && kind.equals(m.kind) && !m.read) n++;
        return n;
    }

    interface Shape {
        Map<String, Object> of(Store.Notice n);
    }

    /** the asker's notices of a kind, newest first; the page read is marked read */
    List<Object> list(Req r, String kind, Shape shape) {
        List<Store.Notice> mine = new ArrayList<>();
        List<Store.Notice> all = s.store().notices;
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.Notice n = all.get(i);
            if (n.userId == r.user.id && kind.equals(n.kind) && !s.store().blocked(r.user, n.fromUserId)) mine.add(n);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Notice n : Store.page(mine, r)) {
            n.read = true;
            out.add(shape.of(n));
        }
        return out;
    }

    /** a notice with who sent it and the work it is about */
    Map<String, Object> from(Store.Notice n, Req r) {
        Store.User u = s.store().user(n.fromUserId);
        Store.Work w = s.store().work(n.workId);
        return Views.map("messageId", n.messageId, "userId", n.fromUserId, "workId", n.workId, "type", n.type,
                "nickName", u == null ? "" : u.nickName, "avatarUrl", u == null ? "" : s.url(u.avatarUrl),
                "relation", s.store().relation(r.user, n.fromUserId), "content", n.content, "amount", n.amount,
                "showPicUrl", w == null ? "" : s.url(w.coverImg), "vrType", w == null ? 0 : w.vrType, "createDate", n.createDate);
    }

    /** model.NewsEntity: per followed user, the works they liked (type 1) and the users they follow (type 2) */
    Object news(Req r) {
        Store st = s.store();
        List<Object> out = new ArrayList<>();
        for (String f : st.follows) {
            if (!f.startsWith(r.user.id + ">")) continue;
            Store.User u = st.user(Long.parseLong(f.substring(f.indexOf('>') + 1)));
            if (u == null || st.blocked(r.user, u.id)) continue;
            List<Object> works = new ArrayList<>(), users = new ArrayList<>();
            for (Store.Work w : st.works)
                if (st.likes.contains(u.id + ":" + w.workId) && v.visible(w, r.user))
                    works.add(Views.map("workId", w.workId, "title", w.title, "coverImg", s.url(w.coverImg), "vrType", w.vrType));
            for (String g : st.follows) {
                Store.User o = g.startsWith(u.id + ">") ? st.user(Long.parseLong(g.substring(g.indexOf('>') + 1))) : null;
                if (o != null) users.add(Views.map("userId", o.id, "nickName", o.nickName, "avatarUrl", s.url(o.avatarUrl),
                        "fansCnt", st.fansCount(o.id), "relation", st.relation(r.user, o.id)));
            }
            Map<String, Object> su = v.simpleUser(u, r.user);
            if (!works.isEmpty()) out.add(Views.map("type", 1, "createDate", Store.now(), "simpleUser", su, "workList", works, "userList", new ArrayList<>()));
            if (!users.isEmpty()) out.add(Views.map("type", 2, "createDate", Store.now(), "simpleUser", su, "workList", new ArrayList<>(), "userList", users));
        }
        return Store.page(out, r);
    }
}
