// A plain stand-in for the app's server (stubs/server): the wallet (/user/base/getWallet, /order/walletLogList),
// charging and withdrawing (/pay/*), binding WeChat (/user/base/verifyCode, /user/base/bindWx).
// Payment stand-in: an order is made but never paid here, so no coins are credited.
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Answer;
import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WalletRoutes {
    /** money is kept in tenths of a yuan; the least one may withdraw, in yuan */
    static final int MIN_WITHDRAW = 10;
    final StandInServer s;
    final UserRoutes users;

    WalletRoutes(StandInServer server, UserRoutes userRoutes) {
        s = server;
        users = userRoutes;
        s.user("/user/base/getWallet", r -> Views.map("balance", r.user.balance, "fishBalance", r.user.fishBalance));
        s.user("/order/walletLogList", this::logs);
        s.anon("/pay/itemList", r -> {
            List<Object> out = new ArrayList<>();
            for (Store.ChargeItem i : s.store().chargeItems)
                out.add(Views.map("productId", i.id, "miaoAmount", i.coin, "cashAmount", Long.parseLong(i.price), "score", i.coin / 10));
            return out;
        });
        s.user("/pay/aliPrePay", r -> Views.map("orderString", order(r, "alipay").get("orderId")));
        s.user("/pay/wxPrePay", r -> {
            Map<String, String> o = order(r, "wechat");
            return Views.map("partnerid", "stand-in", "prepayid", o.get("orderId"), "packageStr", "Sign=WXPay",
                    "noncestr", o.get("orderId"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned");
        });
        // model.ValidateCanGetCashInfo
        s.user("/pay/preWithdraw", r -> Views.map("hasBindWeixin", r.user.wxOpenId.isEmpty() ? 0 : 1,
                "canWithDrawCash", !r.user.wxOpenId.isEmpty() && r.user.fishBalance >= MIN_WITHDRAW * 10));
        s.user("/pay/withdraw", r -> {
            long yuan = r.num("cashAmount", 0);
            if (r.user.wxOpenId.isEmpty()) throw new Fail(400, "请先绑定微信");
            if (yuan < MIN_WITHDRAW) throw new Fail(400, "最低提现" + MIN_WITHDRAW + "元");
            if (yuan * 10 > r.user.fishBalance) throw new Fail(400, "余额不足");
            r.user.fishBalance -= yuan * 10;
            s.store().walletLog(r.user.id, 2, 4, 1, -yuan, 0);
            return null;
        });
        // checks the SMS code sent to the mobile (the step before binding WeChat)
        s.user("/user/base/verifyCode", r -> {
            users.checkCode(r.str("mobile").trim(), r.str("code"));
            return null;
        });
        // the WeChat auth code stands for the user's WeChat account, which getLoginUser then answers as wechat
        s.user("/user/base/bindWx", r -> {
            if (r.str("code").trim().isEmpty()) throw new Fail(400, "微信授权失败");
            r.user.wxOpenId = "wx-" + r.str("code").trim();
            r.user.wechat = r.user.wxOpenId;
            Answer a = new Answer(null);
            a.message = "绑定成功";
            return a;
        });
    }

    /** an unpaid order for a charge item (productId) */
    Map<String, String> order(Req r, String channel) {
        Store.ChargeItem item = null;
        for (Store.ChargeItem i : s.store().chargeItems) if (i.id == r.num("productId", -1)) item = i;
        if (item == null) throw new Fail(404, "充值项不存在");
        Map<String, String> o = Views.map2("orderId", "SO" + s.store().newId(), "userId", String.valueOf(r.user.id),
                "productId", String.valueOf(item.id), "channel", channel, "status", "unpaid", "createDate", Store.now());
        s.store().orders.add(o);
        return o;
    }

    /** model.PacketHistoryInfo, newest first, each with the wallet's balance of its money type (totalAmount); type filter 1 charges, 3 spending (coins), 2 income, 4 withdrawals (money) */
    Object logs(Req r) {
        Store st = s.store();
        int moneyType = r.integer("moneyType", 1), filter = r.integer("type", 0);
        String begin = r.str("beginDate"), end = r.str("endDate");
        List<Object> out = new ArrayList<>();
        for (int i = st.walletLogs.size() - 1; i >= 0; i--) {
            Store.Log l = st.walletLogs.get(i);
            if (l.userId != r.user.id || l.moneyType != moneyType) continue;
            if (!begin.isEmpty() && l.createDate.compareTo(begin) < 0) continue;
            if (!end.isEmpty() && l.createDate.compareTo(end + " 23:59:59") > 0) continue;
            boolean keep = filter == 0 || (filter == 1 && (l.type == 0 || l.type == 6)) || (filter == 3 && (l.type == 1 || l.type == 2))
                    || (filter == 2 && (l.type == 3 || l.type == 5)) || (filter == 4 && l.type == 4);
            if (!keep) continue;
            Store.User other = st.user(l.otherUserId);
            out.add(Views.map("type", l.type, "channel", l.channel, "amount", l.amount, "moneyType", l.moneyType,
                    "nickName", other == null ? "" : other.nickName, "avatarUrl", other == null ? "" : s.url(other.avatarUrl),
                    "createDate", l.createDate, "totalAmount", moneyType == 1 ? r.user.balance : r.user.fishBalance));
        }
        return Store.page(out, r);
    }
}
