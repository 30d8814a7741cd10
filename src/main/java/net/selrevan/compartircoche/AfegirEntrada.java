/*
 * Collects a person's name, phone, day, whether they travel by car or on foot and whether they
 * leave or return, then posts these as a UTF-8 form to the add-entry URL from Constants. The
 * spinner listener keeps the chosen day in a field that the click handler reads later. A click on
 * the add button arrives on the main thread and is re-dispatched to the AsyncTask pool, where the
 * blocking request runs. On HTTP 200 it logs the body and opens MainActivity; on any failure it
 * shows a long toast posted back to the UI thread.
 */
package net.selrevan.compartircoche;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AfegirEntrada extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	EditText editTextNombre;
	EditText editTextTelf;
	RadioButton persona;
	RadioButton cotxe;
	boolean ispersona;
	boolean iscar;
	RadioButton marxes;
	RadioButton tornes;
	/**
	 * Sent as the dia field; this default stands until the spinner reports a selection through
	 * onItemSelected.
	 */
	String dia = "15 Julio";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_afegir);
		editTextNombre = findViewById(R.id.editTextNombre);
		editTextTelf = findViewById(R.id.editTextTelf);
		persona = findViewById(R.id.radioButtonPersona);
		cotxe = findViewById(R.id.radioButtonCotxe);
		marxes = findViewById(R.id.marxes);
		tornes = findViewById(R.id.tornes);

		// The spinner's entries come from the dies string array, and each selection is copied into
		// dia by onItemSelected.
		Spinner spinner = findViewById(R.id.spinner1);
		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.dies, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(this);

	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonAfegir:
			// The first call, from the UI, sees the main looper and re-enters this same method on
			// a pool thread; that second call fails this check and falls through to the request
			// below.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// no network calls on the UI thread
				AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> onClick(v));
				break;
			}
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(Constants.urlafegir);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("nombre",
						editTextNombre.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("telf", editTextTelf
						.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("dia", dia));
				// Only the pedestrian button decides: if neither radio button is checked, iscar is
				// sent as si.
				if (persona.isChecked()) {
					nameValuePairs.add(new BasicNameValuePair("iscar", "no"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("iscar", "si"));
				}

				// Likewise, anything other than marxes being checked, including tornes or nothing
				// at all, sends marxes as no.
				if (marxes.isChecked()) {
					nameValuePairs.add(new BasicNameValuePair("marxes", "si"));
				} else {
					nameValuePairs.add(new BasicNameValuePair("marxes", "no"));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = client.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					// Lines are joined without separators, so a multi-line body is logged as one
					// line.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					Log.e(this.getClass().toString(), builder.toString());
					client.getConnectionManager().shutdown();
				} else {
					Log.e(this.getClass().toString(),
							"Error al descarregar json");
					// HttpResponseException extends ClientProtocolException, so this lands in the
					// first catch below, which shuts the client down and shows the toast;
					// MainActivity is not started.
					throw new HttpResponseException(statusCode, "Error al descarregar json");
				}
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			} catch (ClientProtocolException e) {
				client.getConnectionManager().shutdown();
				e.printStackTrace();
				// Toasts must be shown from the UI thread, while this code runs on a pool thread.
				runOnUiThread(() -> Toast.makeText(
						getApplicationContext(),
						"Error, comprueba tu conexión a Internet y vuelve a probar mas tarde",
						Toast.LENGTH_LONG).show());
			} catch (IOException e) {
				runOnUiThread(() -> Toast.makeText(
						getApplicationContext(),
						"Error, comprueba tu conexión a Internet y vuelve a probar mas tarde",
						Toast.LENGTH_LONG).show());
				client.getConnectionManager().shutdown();
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Stores the displayed text of the chosen entry, which is what the POST sends as dia.
		dia = parent.getItemAtPosition(pos).toString();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
