// Stand-in for the Huawei scan kit analyzer options, for host runs.
// Callers only pass null, so it has no settings.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
