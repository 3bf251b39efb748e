// A plain stand-in for the app's server (stubs/server): /comment/* (a work's comments and their replies).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentRoutes {
    final StandInServer s;
    final Views v;

    CommentRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        // main comments of a work, newest first (replies through listSub: subCnt tells how many)
        s.open("/comment/listMain", r -> {
            Store.Work w = work(r.num("workId", -1));
            List<Object> out = new ArrayList<>();
            List<Store.Comment> all = s.store().comments;
            for (int i = all.size() - 1; i >= 0; i--) {
                Store.Comment c = all.get(i);
                if (!c.deleted && c.workId == w.workId && c.mainId == 0 && !s.store().blocked(r.user, c.userId))
                    out.add(info(c, r.user));
            }
            return Store.page(out, r);
        });
        // replies to a main comment, oldest first
        s.open("/comment/listSub", r -> {
            Store.Comment main = comment(r.num("mainId", -1));
            List<Object> out = new ArrayList<>();
            for (Store.Comment c : s.store().comments)
                if (!c.deleted && c.mainId == main.commentId && !s.store().blocked(r.user, c.userId)) out.add(info(c, r.user));
            return Store.page(out, r);
        });
        s.user("/comment/addMain", r -> add(r, work(r.num("workId", -1)), null));
        s.user("/comment/addSub", r -> {
            Store.Comment main = comment(r.num("mainId", -1));
            return add(r, work(main.workId), main);
        });
        s.user("/comment/likeMain", r -> like(r, comment(r.num("mainId", -1))));
        s.user("/comment/likeSub", r -> like(r, comment(r.num("subId", -1))));
        s.user("/comment/delMain", r -> delete(r, comment(r.num("mainId", -1))));
        s.user("/comment/delSub", r -> delete(r, comment(r.num("subId", -1))));
    }

    Store.Work work(long id) {
        Store.Work w = s.store().work(id);
        if (w == null) throw new Fail(404, "作品不存在");
        return w;
    }

    Store.Comment comment(long id) {
        Store.Comment c = s.store().comment(id);
        if (c == null) throw new Fail(404, "评论不存在");
        return c;
    }

    /** model.CommentInfo */
    Map<String, Object> info(Store.Comment c, Store.User me) {
        Store st = s.store();
        long subs = 0;
        for (Store.Comment o : st.comments) if (!o.deleted && o.mainId == c.commentId && c.mainId == 0) subs++;
        Store.Work w = st.work(c.workId);
        Store.User u = st.user(c.userId);
        return Views.map("commentId", c.commentId, "mainCommentId", c.mainId, "workId", c.workId, "content", c.content,
                "createDate", c.createDate, "likeCnt", c.likeCnt,
                "isLike", me != null && st.commentLikes.contains(me.id + ":" + c.commentId) ? 1 : 0,
                "isWorkAuthor", w != null && w.userId == c.userId ? 1 : 0, "subCnt", subs, "hotSubComment", new ArrayList<>(),
                "simpleUser", u == null ? Views.map() : v.simpleUser(u, me));
    }

    Object add(Req r, Store.Work w, Store.Comment main) {
        Store st = s.store();
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Fail(400, "请输入评论内容");
        if (st.blocked(st.user(w.userId), r.user.id)) throw new Fail(400, "对方已将你拉黑");
        Store.Comment c = new Store.Comment();
        c.commentId = st.newId();
        c.workId = w.workId;
        c.userId = r.user.id;
        c.mainId = main == null ? 0 : main.commentId;
        c.toUserId = main == null ? w.userId : main.userId;
        c.content = content;
        c.createDate = Store.now();
        st.comments.add(c);
        w.commentCnt++;
        if (c.toUserId != r.user.id) st.notice(c.toUserId, r.user.id, "comment", w.workId, content).type = main == null ? 1 : 2;
        return info(c, r.user);
    }

    /** status 1 like, 0 unlike */
    Object like(Req r, Store.Comment c) {
        String key = r.user.id + ":" + c.commentId;
        if (r.integer("status", 1) == 1) {
            if (s.store().commentLikes.add(key)) {
                c.likeCnt++;
                if (c.userId != r.user.id) s.store().notice(c.userId, r.user.id, "like", c.workId, c.content).type = 2;
            }
        } else if (s.store().commentLikes.remove(key)) {
            c.likeCnt--;
        }
        return null;
    }

    /** by the comment's writer or the work's author; a main comment takes its replies with it */
    Object delete(Req r, Store.Comment c) {
        Store.Work w = work(c.workId);
        if (c.userId != r.user.id && w.userId != r.user.id) throw new Fail(403, "只能删除自己的评论");
        for (Store.Comment o : s.store().comments) {
            if (!o.deleted && (o == c || (c.mainId == 0 && o.mainId == c.commentId))) {
                o.deleted = true;
                w.commentCnt = Math.max(0, w.commentCnt - 1);
            }
        }
        return null;
    }
}
