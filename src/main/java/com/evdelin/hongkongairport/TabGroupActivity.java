/*
 * Keeps a tab's child screens as a stack of ids in one LocalActivityManager and always shows the
 * window of the top id. Subclasses call the three-argument onCreate to push the first screen, and
 * child screens push more through startChildActivity. Back pops the top id and shows the one below
 * it, or leaves the group when only one remains.
 */
package com.evdelin.hongkongairport;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's stack of child screens. Each child runs in the group's LocalActivityManager and its
 * window is shown in place of the one before; Back closes the top child.
 */
public class TabGroupActivity extends ActivityGroup {
	/**
	 * Ids in the order they were shown, so the last one is the visible child; an id is added only
	 * when its window actually appeared.
	 */
	private ArrayList<String> idList = new ArrayList<String>();

	/** Shows the tab's first screen when the group is created. */
	protected void onCreate(Bundle savedInstanceState, String id, Class<?> firstScreen) {
		// ActivityGroup's onCreate runs first because it hands the saved state to the
		// LocalActivityManager, which must be ready before any child starts.
		super.onCreate(savedInstanceState);
		startChildActivity(id, new Intent(this, firstScreen));
	}

	/**
	 * Starts or brings up the child under this id and swaps the group's content to that child's
	 * window; a null window leaves both the stack and the screen unchanged.
	 */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		if (window != null) {
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void onBackPressed() {
		// With ids [A, B] the size is 2, so B is destroyed and A, at index size - 2 = 0, is shown
		// again.
		int size = idList.size();
		if (size > 1) {
			LocalActivityManager manager = getLocalActivityManager();
			// Passing true finishes the removed child, so its activity and id are gone for good
			// rather than only hidden.
			manager.destroyActivity(idList.remove(size - 1), true);
			String lastId = idList.get(size - 2);
			// Starting the previous id again with its own intent makes the manager return that
			// child's existing window instead of creating a new one.
			Window window = manager.startActivity(lastId, manager.getActivity(lastId).getIntent());
			setContentView(window.getDecorView());
		} else {
			// With one screen or none left there is nothing to pop, so the default Back behaviour
			// applies to the group itself.
			super.onBackPressed();
		}
	}
}
