// Stand-in backend for host runs and tests: bills, quotas, settle entries and VIP.
package standin.backend;

import static standin.backend.Call.commonEnum;
import static standin.backend.Call.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class TradeRoutes {

    /** VIP packages: id, name, price in fen, days. */
    private static final Object[][] VIP_PACKAGES = {{"VIP30", "月度会员", 2990L, 30}, {"VIP365", "年度会员", 29900L, 365}};

    private TradeRoutes() {
    }

    static void register(StandInBackend b, Map<String, Call.Handler> r) {
        r.put("trade/accountBook", c -> accountBook(b, c));
        r.put("trade/quota/amount", c -> quotaAmount(b, c.merchant()));
        r.put("trade/quota/rate", c -> quotaRate(b, c.merchant()));
        r.put("trade/detail", c -> b.bills(c.merchant().merchantId).stream()
                .filter(x -> x.id.equals(c.str("id")) && x.createTime.startsWith(c.str("month")))
                .findFirst().orElseThrow(() -> ApiError.fail("交易不存在")));
        r.put("account/trans/today/count", c -> {
            String today = StandInBackend.day(new Date());
            long amount = 0;
            long settle = 0;
            int count = 0;
            int failed = 0;
            for (Model.Bill bill : b.bills(c.merchant().merchantId)) {
                if (bill.createTime.startsWith(today)) {
                    boolean ok = bill.tradeStatus.id == 200;
                    amount += ok ? bill.amount : 0;
                    settle += ok ? bill.settleAmount : 0;
                    count += ok ? 1 : 0;
                    failed += ok ? 0 : 1;
                }
            }
            return obj("date", today, "transAmount", amount, "transCount", count, "settleAmount", settle, "failCount", failed);
        });

        r.put("entry/settleEntryOpen", c -> switchEntry(c.merchant(), true));
        r.put("entry/settleEntryClose", c -> switchEntry(c.merchant(), false));
        r.put("entry/settleEntryHome", c -> {
            Model.Merchant m = c.merchant();
            long sum = candidates(b, m).stream().mapToLong(bill -> bill.settleAmount).sum();
            JsonObject desc = b.staticResources.get("descList").get("APP_SETTLE_ENTRY_DESC");
            return obj("settleAmount", sum, "minSettleAmount", m.minSettleAmount, "maxSettleAmount", m.maxSettleAmount,
                    "desc", desc == null ? "" : MerchantRoutes.str(desc, "resValue"));
        });
        // The plain, dy and zf lists are one list of the merchant's entries (see net-data.md §6.1).
        for (String suffix : new String[]{"", "/dy", "/zf"}) {
            r.put("entry/settleEntry" + suffix,
                    c -> page(StandInBackend.reversed(b.settleEntries(c.merchant().merchantId)), c));
        }
        r.put("entry/transEntry", c -> {
            Model.Merchant m = c.merchant();
            String drawOrderNo = c.str("drawOrderNo");
            return mergeBase(m, drawOrderNo.isEmpty() ? candidates(b, m) : entryBills(b, m, drawOrderNo, null, null), c);
        });
        for (String suffix : new String[]{"/dy", "/zf"}) {
            r.put("entry/transEntry" + suffix, c -> {
                Model.Merchant m = c.merchant();
                String batch = c.str("batch");
                String date = c.str("yyyyMMdd");
                return mergeBase(m, batch.isEmpty() && date.isEmpty() ? candidates(b, m)
                        : entryBills(b, m, null, batch, date), c);
            });
        }
        r.put("entry/entryCash", c -> entryCash(b, c));

        r.put("vip/vipList", c -> {
            JsonArray out = new JsonArray();
            for (Object[] p : VIP_PACKAGES) {
                out.add(obj("id", p[0], "name", p[1], "amount", p[2], "days", p[3], "desc", "享受会员优惠费率" + p[3] + "天"));
            }
            return out;
        });
        r.put("vip/helpList", c -> List.of(obj("subject", "会员有什么权益？", "content", "会员期内刷卡和扫码享受优惠费率。"),
                obj("subject", "如何取消自动续费？", "content", "在会员页面关闭自动续费，权益保留至到期日。")));
        r.put("vip/vipRate", c -> {
            Model.RateConfig rc = c.merchant().rates;
            return obj("normalDebitRate", rc.normalDebitRate, "vipDebitRate", rc.discountDebitRate,
                    "normalCreditRate", rc.normalCreditRate, "vipCreditRate", rc.discountCreditRate,
                    "normalWxAliRate", rc.normalWxAliRate, "vipWxAliRate", rc.discountWxAliRate);
        });
        r.put("vip/rateComparison", c -> {
            Model.Merchant m = c.merchant();
            String month = StandInBackend.day(new Date()).substring(0, 6);
            long normalFee = 0;
            long vipFee = 0;
            for (Model.Bill bill : b.bills(m.merchantId)) {
                if (bill.tradeStatus.id == 200 && bill.createTime.startsWith(month)) {
                    normalFee += fee(m.rates, bill.amount, bill.payChannel.id, false);
                    vipFee += fee(m.rates, bill.amount, bill.payChannel.id, true);
                }
            }
            return obj("month", month, "normalFee", normalFee, "vipFee", vipFee, "saveAmount", normalFee - vipFee);
        });
        r.put("vip/renewPos", c -> {
            Model.Merchant m = c.merchant();
            Object[] p = vipPackage(c);
            return obj("productId", p[0], "name", p[1], "amount", p[2], "days", p[3], "endDate", m.vipValidityPeriod,
                    "isAutoRenewal", m.isAutoRenewal);
        });
        r.put("vip/openVip", c -> openVip(b, c));
        r.put("vip/openRenewal", c -> {
            Model.Merchant m = c.merchant();
            if (!vipActive(m)) {
                throw new ApiError(8004, "会员已到期，请先续费后再开通自动续费");
            }
            if (m.isAutoRenewal) {
                throw ApiError.fail("已开通自动续费");
            }
            m.isAutoRenewal = true;
            return new Call.Reply(null, "自动续费已开通");
        });
        r.put("vip/cancelVip", c -> {
            Model.Merchant m = c.merchant();
            if (!m.isAutoRenewal) {
                throw ApiError.fail("未开通自动续费");
            }
            m.isAutoRenewal = false;
            return new Call.Reply(null, "已关闭自动续费，会员权益保留至" + m.vipValidityPeriod);
        });
        r.put("vip/openVipRecord", c -> page(c.merchant().vipOrders, c));
    }

    /** PagingBean {dataTotal, data}: page pageIndex (from 1) of pageSize (default 10). */
    static JsonObject page(List<?> all, Call c) {
        int size = Math.max(1, c.integer("pageSize", 10));
        int from = Math.min(all.size(), (Math.max(1, c.integer("pageIndex", 1)) - 1) * size);
        return obj("dataTotal", all.size(), "data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    // ---------------------------------------------------------------- bills

    static Model.Bill addBill(StandInBackend b, Model.Merchant m, long amount, int channel, boolean success, String time) {
        String when = time == null ? StandInBackend.now() : time;
        if (amount <= 0 || !when.matches("\\d{14}")) {
            throw new IllegalArgumentException("amount must be positive and transTime yyyyMMddHHmmss");
        }
        Model.Bill bill = new Model.Bill();
        bill.id = "T" + when + String.format("%04d", b.nextSeq() % 10000);
        bill.merchantId = m.merchantId;
        bill.createTime = when;
        bill.amount = amount;
        bill.payChannel = commonEnum(channel, channelName(channel));
        bill.sn = m.sn;
        if (!Model.Bill.isScan(channel)) {
            bill.cardNo = (channel == Model.Bill.CREDIT ? "622575" : "622202") + "******"
                    + String.format("%04d", b.random.nextInt(10000));
        }
        String reason = success ? overLimit(b, m, bill) : "交易失败";
        if (reason == null) {
            bill.fee = fee(m.rates, amount, channel, m.isSuperVip);
            bill.settleAmount = amount - bill.fee;
            bill.tradeStatus = commonEnum(200, "交易成功");
        } else {
            bill.failReason = reason;
            bill.intoWalletFlag = false;
            bill.tradeStatus = commonEnum(100, "交易失败");
        }
        bill.status = bill.tradeStatus;
        b.bills.add(bill);
        return bill;
    }

    static String channelName(int channel) {
        switch (channel) {
            case Model.Bill.DEBIT: return "借记卡";
            case Model.Bill.CREDIT: return "贷记卡";
            case Model.Bill.CLOUD: return "云闪付";
            case Model.Bill.WECHAT: return "微信";
            case Model.Bill.ALIPAY: return "支付宝";
            case Model.Bill.UNION_QR: return "银联二维码";
            default: throw new IllegalArgumentException("unknown pay channel " + channel);
        }
    }

    /** Fee in fen: rates in 0.01% units, debit capped at the top, cloud and QR at the big rate over 1000 yuan. */
    static long fee(Model.RateConfig rc, long amount, int channel, boolean vip) {
        long rate;
        long cap = Long.MAX_VALUE;
        if (channel == Model.Bill.DEBIT) {
            rate = vip ? rc.discountDebitRate : rc.normalDebitRate;
            cap = vip ? rc.discountTop : rc.normalTop;
        } else if (channel == Model.Bill.CREDIT) {
            rate = vip ? rc.discountCreditRate : rc.normalCreditRate;
        } else if (channel == Model.Bill.CLOUD || channel == Model.Bill.UNION_QR) {
            boolean big = amount > 100_000;
            rate = vip ? (big ? rc.discountCloudBigRate : rc.discountCloudRate) : (big ? rc.normalCloudBigRate : rc.normalCloudRate);
        } else {
            rate = vip ? rc.discountWxAliRate : rc.normalWxAliRate;
        }
        return Math.min(cap, (amount * rate + 5_000) / 10_000);
    }

    /** Why the trade goes over a channel limit or a quota, or null. */
    private static String overLimit(StandInBackend b, Model.Merchant m, Model.Bill bill) {
        int channel = bill.payChannel.id;
        boolean scan = Model.Bill.isScan(channel);
        String day = bill.createTime.substring(0, 8);
        // [channel, card-or-scan, all] x [day, month]
        long[] used = new long[6];
        for (Model.Bill o : b.bills(m.merchantId)) {
            if (o.tradeStatus.id == 200 && o.createTime.startsWith(day.substring(0, 6))) {
                boolean[] in = {o.payChannel.id == channel, Model.Bill.isScan(o.payChannel.id) == scan, true};
                for (int i = 0; i < 3; i++) {
                    used[i * 2] += in[i] && o.createTime.startsWith(day) ? o.amount : 0;
                    used[i * 2 + 1] += in[i] ? o.amount : 0;
                }
            }
        }
        long a = bill.amount;
        for (Model.Limit l : scan ? m.scanLimits : m.transLimits) {
            if (l.channelId == channel) {
                if (a > l.singlePayTransLimitAmount) {
                    return "超出单笔限额";
                }
                if (used[0] + a > l.singleDayTransLimitAmount || used[1] + a > l.singleMonthTransLimitAmount) {
                    return used[0] + a > l.singleDayTransLimitAmount ? "超出单日限额" : "超出单月限额";
                }
            }
        }
        Model.RateConfig rc = m.rates;
        if (used[2] + a > (scan ? rc.scanDayQuota : rc.payCardDayQuota) || used[4] + a > rc.transDayQuota) {
            return "超出当日交易额度";
        }
        if (used[3] + a > (scan ? rc.scanMonthQuota : rc.payCardMonthQuota) || used[5] + a > rc.transMonthQuota) {
            return "超出当月交易额度";
        }
        return null;
    }

    static void settle(Model.Bill bill, boolean settled) {
        if (bill.tradeStatus.id != 200) {
            throw new IllegalStateException("bill " + bill.id + " failed and cannot settle");
        }
        bill.settleStatus = settled ? commonEnum(400, "结算成功") : commonEnum(300, "结算失败");
        bill.status = bill.settleStatus;
    }

    /** The month's bills, newest first, filtered by status (100/200 trade, 300/400 settle), and its success totals. */
    private static Object accountBook(StandInBackend b, Call c) {
        String month = c.str("month");
        if (!month.matches("\\d{6}")) {
            throw ApiError.fail("请选择月份");
        }
        int status = c.integer("status", 0);
        List<Model.Bill> rows = new ArrayList<>();
        long successAmount = 0;
        int successNo = 0;
        for (Model.Bill bill : b.bills(c.merchant().merchantId)) {
            if (!bill.createTime.startsWith(month)) {
                continue;
            }
            if (bill.tradeStatus.id == 200) {
                successAmount += bill.amount;
                successNo++;
            }
            if (status == 0 || (status <= 200 ? bill.tradeStatus.id : bill.settleStatus.id) == status) {
                rows.add(bill);
            }
        }
        rows.sort((x, y) -> y.createTime.compareTo(x.createTime));
        return obj("successAmount", successAmount, "successNo", successNo, "pageData", page(rows, c));
    }

    /** Card and scan volume used today and this month against the merchant's quotas. */
    private static Object quotaAmount(StandInBackend b, Model.Merchant m) {
        String today = StandInBackend.day(new Date());
        long[] used = new long[4]; // card day, card month, scan day, scan month
        for (Model.Bill bill : b.bills(m.merchantId)) {
            if (bill.tradeStatus.id == 200 && bill.createTime.startsWith(today.substring(0, 6))) {
                int k = Model.Bill.isScan(bill.payChannel.id) ? 2 : 0;
                used[k] += bill.createTime.startsWith(today) ? bill.amount : 0;
                used[k + 1] += bill.amount;
            }
        }
        Model.RateConfig rc = m.rates;
        JsonObject out = new JsonObject();
        quota(out, "month", used[1], rc.payCardMonthQuota);
        quota(out, "today", used[0], rc.payCardDayQuota);
        quota(out, "scanMonth", used[3], rc.scanMonthQuota);
        quota(out, "scanToday", used[2], rc.scanDayQuota);
        return out;
    }

    private static void quota(JsonObject out, String prefix, long used, long total) {
        out.addProperty(prefix + "Trans", used);
        out.addProperty(prefix + "TradeSum", total);
        out.addProperty(prefix + "TradePer", total <= 0 ? 0.0 : Math.min(1.0, (double) used / total));
    }

    /** rateConfig with today's volume per kind in the *NowAmount fields, and the two limit tables. */
    private static Object quotaRate(StandInBackend b, Model.Merchant m) {
        Model.RateConfig rc = m.rates.copy();
        String today = StandInBackend.day(new Date());
        for (Model.Bill bill : b.bills(m.merchantId)) {
            if (bill.tradeStatus.id != 200 || !bill.createTime.startsWith(today)) {
                continue;
            }
            switch (bill.payChannel.id) {
                case Model.Bill.DEBIT: rc.debitNowAmount += bill.amount; break;
                case Model.Bill.CREDIT: rc.creditNowAmount += bill.amount; break;
                case Model.Bill.CLOUD: rc.mobilePayNowAmount += bill.amount; break;
                case Model.Bill.UNION_QR:
                    if (bill.amount > 100_000) {
                        rc.quickQrcodeNowBigAmount += bill.amount;
                    } else {
                        rc.quickQrcodeNowAmount += bill.amount;
                    }
                    break;
                default: rc.wxAliNowAmount += bill.amount;
            }
        }
        return obj("rateConfig", rc, "transCollect", m.transLimits, "scanCollect", m.scanLimits);
    }

    // ---------------------------------------------------------------- settle entries

    private static Object switchEntry(Model.Merchant m, boolean open) {
        if (m.isSettleEntryOpen == open) {
            throw ApiError.fail(open ? "合并入账已开通" : "合并入账未开通");
        }
        m.isSettleEntryOpen = open;
        return new Call.Reply(null, open ? "合并入账已开通" : "合并入账已关闭");
    }

    /** Successful, unsettled bills in no entry yet, newest first: what entry/entryCash may merge. */
    private static List<Model.Bill> candidates(StandInBackend b, Model.Merchant m) {
        List<Model.Bill> out = new ArrayList<>();
        for (Model.Bill bill : StandInBackend.reversed(b.bills(m.merchantId))) {
            if (bill.tradeStatus.id == 200 && bill.intoWalletFlag && bill.drawOrderNo == null && bill.settleStatus.id == 0) {
                out.add(bill);
            }
        }
        return out;
    }

    /** The bills of the entry drawOrderNo, or of the entries of batch and date (empty matches any). */
    private static List<Model.Bill> entryBills(StandInBackend b, Model.Merchant m, String drawOrderNo, String batch, String date) {
        List<Model.Bill> out = new ArrayList<>();
        for (Model.SettleEntry e : b.settleEntries(m.merchantId)) {
            if (drawOrderNo != null ? e.drawOrderNo.equals(drawOrderNo)
                    : (batch.isEmpty() || e.batch.equals(batch)) && (date.isEmpty() || e.yyyyMMdd.equals(date))) {
                for (Model.Bill bill : b.bills(m.merchantId)) {
                    if (e.txnIds.contains(bill.id)) {
                        out.add(bill);
                    }
                }
            }
        }
        return out;
    }

    /** MergeBase {sum{count, amount}, vos: PagingBean<EntryOrderBean>}. */
    private static JsonObject mergeBase(Model.Merchant m, List<Model.Bill> bills, Call c) {
        List<JsonObject> rows = new ArrayList<>();
        long amount = 0;
        for (Model.Bill bill : bills) {
            amount += bill.amount;
            rows.add(obj("amount", bill.amount, "paychannel", bill.payChannel, "transTime", bill.createTime, "code", m.code,
                    "transId", bill.id, "transCardNo", bill.cardNo, "settleAmount", bill.settleAmount,
                    "transStatus", bill.status, "txnId", bill.id, "month", bill.createTime.substring(0, 6),
                    "intoWalletFlag", bill.intoWalletFlag && bill.drawOrderNo == null, "check", false));
        }
        return obj("sum", obj("count", bills.size(), "amount", amount), "vos", page(rows, c));
    }

    /** Merges the chosen candidate bills into one settle entry, within the merchant's min and max. */
    private static Object entryCash(StandInBackend b, Call c) {
        Model.Merchant m = c.merchant();
        if (!m.isSettleEntryOpen) {
            throw ApiError.fail("请先开通合并入账");
        }
        List<String> ids = c.strings("txnIds");
        if (ids.isEmpty()) {
            throw ApiError.fail("请选择要入账的交易");
        }
        List<Model.Bill> pending = candidates(b, m);
        List<Model.Bill> chosen = new ArrayList<>();
        long sum = 0;
        for (String id : ids) {
            Model.Bill found = pending.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
            if (found == null || chosen.contains(found)) {
                throw ApiError.fail("交易" + id + "不可入账");
            }
            chosen.add(found);
            sum += found.settleAmount;
        }
        if (sum < m.minSettleAmount || sum > m.maxSettleAmount) {
            throw ApiError.fail("入账金额须在" + yuan(m.minSettleAmount) + "元至" + yuan(m.maxSettleAmount) + "元之间");
        }
        String today = StandInBackend.day(new Date());
        long batch = 1 + b.settleEntries(m.merchantId).stream().filter(e -> e.yyyyMMdd.equals(today)).count();
        Model.SettleEntry entry = new Model.SettleEntry();
        entry.merchantId = m.merchantId;
        entry.drawOrderNo = "D" + StandInBackend.now() + b.nextSeq();
        entry.createTime = StandInBackend.now();
        entry.settleAmount = sum;
        entry.batch = String.valueOf(batch);
        entry.yyyyMMdd = today;
        entry.batchSettleAmount = sum;
        entry.batchSettleOrderNo = "B" + today + String.format("%03d", batch) + m.code.substring(m.code.length() - 4);
        for (Model.Bill bill : chosen) {
            bill.drawOrderNo = entry.drawOrderNo;
            bill.settleStatus = commonEnum(100, "结算中");
            bill.status = bill.settleStatus;
            entry.txnIds.add(bill.id);
        }
        b.entries.add(entry);
        return new Call.Reply(null, "已申请入账" + yuan(sum) + "元，预计T+1到账");
    }

    static void finishEntry(StandInBackend b, String drawOrderNo, boolean settled) {
        for (Model.SettleEntry e : b.entries) {
            if (e.drawOrderNo.equals(drawOrderNo)) {
                e.settleStatus = settled ? commonEnum(400, "结算成功") : commonEnum(300, "结算失败");
                b.bills.stream().filter(bill -> e.txnIds.contains(bill.id)).forEach(bill -> settle(bill, settled));
                return;
            }
        }
        throw new IllegalArgumentException("no settle entry " + drawOrderNo);
    }

    // ---------------------------------------------------------------- VIP

    private static Object[] vipPackage(Call c) {
        String id = c.has("id") ? c.str("id") : c.has("productId") ? c.str("productId") : c.str("vipId");
        for (Object[] p : VIP_PACKAGES) {
            if (id.isEmpty() || p[0].equals(id)) {
                return p;
            }
        }
        throw ApiError.fail("会员套餐不存在");
    }

    /** Opens or extends the super VIP by the package's days; answers data null (ResponseInfo<Objects>). */
    private static Object openVip(StandInBackend b, Call c) {
        Model.Merchant m = c.merchant();
        Object[] p = vipPackage(c);
        SimpleDateFormat dashed = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        if (vipActive(m)) {
            try {
                cal.setTime(dashed.parse(m.vipValidityPeriod));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        String start = dashed.format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, (Integer) p[3]);
        m.vipValidityPeriod = dashed.format(cal.getTime());
        m.isSuperVip = true;
        m.isVip = true;
        m.isOpenVip = true;
        m.isHistoryOpenVip = true;
        m.isSVipOpenDeduct = true;
        m.sVipOpenDeductAmount = (Long) p[2];
        m.sVipOpenDeductName = (String) p[1];
        m.vipOrders.add(0, obj("orderNo", "V" + StandInBackend.now() + b.nextSeq(), "name", p[1], "amount", p[2],
                "createTime", StandInBackend.now(), "startDate", start, "endDate", m.vipValidityPeriod,
                "status", commonEnum(200, "已支付")));
        return new Call.Reply(null, "会员已开通，有效期至" + m.vipValidityPeriod);
    }

    private static boolean vipActive(Model.Merchant m) {
        return m.isSuperVip && m.vipValidityPeriod.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
