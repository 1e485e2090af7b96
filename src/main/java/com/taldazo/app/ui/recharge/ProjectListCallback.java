/*
 * Applies a project-list reply to ProjectListFragment. An accepted page replaces or extends the
 * list, depending on the fragment's refreshing flag. A rejected reply or a network failure undoes
 * a load-more's page increment and shows a toast. Both callbacks hide the loading indicator and
 * end the list's refresh state.
 */
package com.taldazo.app.ui.recharge;

import android.widget.Toast;

import com.taldazo.app.R;
import com.taldazo.app.ui.BaseActivity;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.ProjectListEntity;

class ProjectListCallback implements EntityCallback {
	final ProjectListFragment fragment;
	
	ProjectListCallback(ProjectListFragment fragment) {
		this.fragment = fragment;
	}

	public void onSuccess(BaseEntity result) {
		// The main screen may have gone while the request ran.
		if (fragment.getActivity() == null) {
			return;
		}
		((BaseActivity) fragment.getActivity()).hideLoading();
		// A null reply skips both branches below: no toast and no page step-back, only
		// finishRefresh().
		ProjectListEntity listEntity = (ProjectListEntity) result;
		if (listEntity != null && listEntity.isOk()) {
			// The first load or a pull-to-refresh replaces the list with the reply's page; a
			// load-more appends to it.
			if (fragment.refreshing) {
				fragment.projects = listEntity.getData();
			} else {
				fragment.projects.addAll(listEntity.getData());
			}
			fragment.adapter.setProjects(fragment.projects);
		} else if (listEntity != null) {
			// faild to fetch result
			if (!fragment.refreshing) {
				// Undoes onLoadMore()'s increment: if page 3 was requested and rejected, pageIndex
				// goes back to 2.
				fragment.pageIndex--;
			}
			Toast.makeText(fragment.getActivity(), listEntity.getRespDesc(),
					Toast.LENGTH_SHORT).show();
		}
		// Runs even for a rejected reply so the list stops refreshing.
		fragment.finishRefresh();
	}

	public void onFailure(Exception e, String errorMessage) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (!fragment.refreshing) {
			fragment.pageIndex--;
		}
		((BaseActivity) fragment.getActivity()).hideLoading();
		Toast.makeText(fragment.getActivity(),
				R.string.please_check_network, Toast.LENGTH_SHORT).show();
		fragment.finishRefresh();
	}
}
