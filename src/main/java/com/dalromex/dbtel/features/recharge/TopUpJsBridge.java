/*
 * Object exposed to page scripts under the name cpjs; it keeps the activity that created it.
 */
package com.dalromex.dbtel.features.recharge;

public class TopUpJsBridge{
    final TopUpActivity activity;
    
    TopUpJsBridge(TopUpActivity a) {
        activity = a;
    }

}
