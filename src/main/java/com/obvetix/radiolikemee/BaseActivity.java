package com.obvetix.radiolikemee;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: the toolbar's up arrow goes back through the fragment back stack.
 */
public class BaseActivity extends AppCompatActivity
{
	public boolean isHomeAsUpEnabled()
	{
		return getSupportFragmentManager().getBackStackEntryCount() > 0;
	}

	public void updateHomeAsUp(boolean enabled)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
