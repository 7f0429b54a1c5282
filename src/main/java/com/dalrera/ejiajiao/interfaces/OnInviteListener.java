/*
 * Callback that receives the ParentContact row whose appointment button was pressed.
 */
package com.dalrera.ejiajiao.interfaces;

import com.dalrera.ejiajiao.bean.ParentContact;

/**
 * A contact row's appointment button was pressed.
 */
public interface OnInviteListener {

	void onInvite(ParentContact contact);
}
