/*
 * Exposes the Alipay share SDK's handler activity under this app's package, adding no behavior of
 * its own.
 */
package com.zalrovan.app.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

public class ShareEntryActivity extends AlipayHandlerActivity {
}
