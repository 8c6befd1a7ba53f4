// Stand-in for the ACCS (Umeng push transport) log switch, for host runs.
package com.taobao.accs.utl;

public class ALog {

    public static boolean isPrintLog = true;
}
