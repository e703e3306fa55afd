package app.ixneria.litugia.vision.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ixneria.litugia.R;

/**
 * Opened by the contact button of HolyRosaryView; shows how to reach the developer.
 */
public class ContactRosaryView extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
	}
}
