/*
 * Declares an empty watch contact-list activity built on BaseActivity.
 */
package com.velveria.huosx.activity.managerdevice.watch;

import com.velveria.huosx.BaseActivity;

public class ContactList extends BaseActivity {
}
