/*
 * Extends Getui's PushService unchanged, adding no fields or methods.
 */
package com.valvanor.tiananyungu.push;

import com.igexin.sdk.PushService;

public class CPushService extends PushService {
}
