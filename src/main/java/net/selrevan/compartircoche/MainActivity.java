/*
 * Shows the list of days with shared trips. onCreate gives the ListView an adapter over an empty
 * JSON array, then downloads the JSON array from Constants.urlllistaviatges on AsyncTask's thread
 * pool and hands it to the adapter back on the UI thread. The options menu's add item opens
 * AfegirEntrada.
 */
package net.selrevan.compartircoche;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The list shows nothing until the download finishes; the background lambda captures this
		// same adapter and replaces its array.
		ViatgesAdapter adapter = new ViatgesAdapter(this, new JSONArray());
		((ListView) findViewById(R.id.mylist)).setAdapter(adapter);

		// no network calls on the UI thread
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(new HttpGet(
						Constants.urlllistaviatges));
				int statusCode = response.getStatusLine().getStatusCode();
				// Only a 200 response is parsed. Any other code is logged and thrown as
				// HttpResponseException, which is an IOException, so it lands in the catch below
				// and shows the same toast as a network failure.
				if (statusCode == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent()));
					String line;
					// readLine drops the line breaks, so the body is joined into one string; JSON
					// does not need them.
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
					client.getConnectionManager().shutdown();
					JSONArray dies = new JSONArray(builder.toString());
					// The adapter backs the ListView, so the new array must be set on the UI
					// thread.
					runOnUiThread(() -> adapter.setNewArray(dies));
				} else {
					Log.e(this.getClass().toString(), "Error al descarregar json");
					throw new HttpResponseException(statusCode, "Error al descarregar json");
				}
			} catch (IOException e) {
				runOnUiThread(() -> Toast.makeText(
						getApplicationContext(),
						"Error, comprueba tu conexión a Internet y vuelve a probar mas tarde",
						Toast.LENGTH_LONG).show());
				// On success the client was already shut down above; this call covers the error
				// paths.
				client.getConnectionManager().shutdown();
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			startActivity(new Intent(this, AfegirEntrada.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
