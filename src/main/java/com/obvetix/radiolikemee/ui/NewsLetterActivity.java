/*
 * Shows the newsletter text with tappable links and a close button that finishes the screen.
 */
package com.obvetix.radiolikemee.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.regiocast.radio90s90s.R;

/** Newsletter sign-up screen, opened after a registration that opted in to the newsletter. */
public class NewsLetterActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsletter);
		setTitle(R.string.newsletter_title);
		TextView text = findViewById(R.id.newsletterText);
		// Without this movement method, links in the text would be displayed but would not respond
		// to taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		findViewById(R.id.newsletterClose).setOnClickListener(v -> finish());
	}
}
