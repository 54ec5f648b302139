package com.mobile.sns.adapter;

import android.content.Context;

import com.mobile.sns.jsonbean.Members;

import java.util.List;

/**
 * Admins to take the admin role from, marked with the delete icons.
 */
public class GroupRemoveAdminAdapter extends GroupMultiChoiseAdapter {

	public GroupRemoveAdminAdapter(Context context, List<Members> list) {
		super(context, list, 1);
	}
}
