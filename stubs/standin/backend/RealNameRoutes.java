// Stand-in backend for host runs and tests: the scan-code onboarding (扫码进件) of the real-name area.
package standin.backend;

import java.util.Map;

final class RealNameRoutes {

    private RealNameRoutes() {
    }

    static void register(StandInBackend b, Map<String, Call.Handler> r) {
        // regStatus: 100 processing, 200 done, 300 failed, 400 not applied yet. An application
        // moves 400 to 100; the channel's answer (200 or 300) is set on the record.
        r.put("merchant/scanAuth/apply", c -> {
            Model.Merchant m = c.merchant();
            if (m.regStatus != 400) {
                throw ApiError.fail(m.regStatus == 100 ? "进件处理中，请勿重复提交" : "当前状态无需进件");
            }
            m.regStatus = 100;
            return new Call.Reply(null, "提交成功");
        });
    }
}
