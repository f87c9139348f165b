// Stand-in for the OPPO push (heytap mcssdk) SDK (not served by any registry): only the members this app calls.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
