/*
 * Robolectric tests that drive the whole app against a local HTTP server. Before each test, a
 * separate JVM runs stubs/ServidorViatges.java on the port of the compartircoche.baseurl property,
 * and after each test it is killed, so every test starts with no stored trips. afegeix fills in
 * and submits AfegirEntrada, and obre launches MainActivity. Both go through espera, so each
 * assertion sees the finished request and its UI updates. The tests check list rows and icons, the
 * menu, saving an entry and failing requests.
 */
package net.selrevan.compartircoche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompartirCocheTest {

	Process servidor;

	@Before
	public void engegaServidor() throws Exception {
		// getPort gives -1 when the URL names no port, so the property must name one explicitly.
		int port = URI.create(System.getProperty("compartircoche.baseurl")).getPort();
		servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ServidorViatges.java", String.valueOf(port)).start();
		// Blocks until the server prints its start line, so the first request cannot arrive before
		// the server is listening.
		new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
	}

	// runs accio, waits for the task that it hands to AsyncTask's pool, then for the UI thread
	static <T> T espera(Supplier<T> accio) {
		ThreadPoolExecutor fils = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Snapshot taken before accio runs, so the task that accio submits raises the count above
		// it.
		long fetes = fils.getCompletedTaskCount();
		T resultat = accio.get();
		long fi = System.nanoTime() + 10_000_000_000L;
		// The loop ends when at least one more task has completed, or after 10 seconds; a timeout
		// does not fail the test, and the asserts then see whatever state was reached.
		while (fils.getCompletedTaskCount() == fetes && System.nanoTime() < fi) {
			Thread.yield();
		}
		// Runs the callbacks that the background task posted with runOnUiThread, such as
		// setNewArray or a toast.
		shadowOf(Looper.getMainLooper()).idle();
		return resultat;
	}

	@After
	public void aturaServidor() throws Exception {
		servidor.destroy();
		servidor.waitFor();
	}

	AfegirEntrada afegeix(String nombre, int dia, int tipus, int direccio) {
		AfegirEntrada form = buildActivity(AfegirEntrada.class).setup().get();
		((EditText) form.findViewById(R.id.editTextNombre)).setText(nombre);
		((EditText) form.findViewById(R.id.editTextTelf)).setText("600111222");
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(dia);
		// Lets the main looper handle what the selection posted before the radio buttons are set
		// and the form is sent.
		shadowOf(Looper.getMainLooper()).idle();
		((RadioButton) form.findViewById(tipus)).setChecked(true);
		((RadioButton) form.findViewById(direccio)).setChecked(true);
		// The click starts the form's request on the pool; waiting for it means a successful save
		// has already started the next activity when afegeix returns.
		espera(() -> form.findViewById(R.id.buttonAfegir).performClick());
		return form;
	}

	static MainActivity obre(Intent inici) {
		return espera(() -> buildActivity(MainActivity.class, inici).setup().get());
	}

	static ListView llista(MainActivity main) {
		return main.findViewById(R.id.mylist);
	}

	static void assertIcona(View fila, int id, int drawable) {
		ImageView icona = fila.findViewById(id);
		assertEquals(View.VISIBLE, icona.getVisibility());
		// Checks which drawable resource the icon was loaded from, not just that some icon is set.
		assertEquals(drawable, shadowOf(icona.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void laLlistaMostraCadaDiaAmbLesSevesIcones() {
		// Days 1 and 3 of R.array.dies come back as rows 0 and 1, because the server lists days in
		// the order they were first posted.
		afegeix("Anna", 1, R.id.radioButtonCotxe, R.id.marxes);
		afegeix("Pau", 3, R.id.radioButtonPersona, R.id.tornes);
		// Going through the launch intent also checks that MainActivity is the app's launcher
		// activity.
		Intent inici = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.selrevan.compartircoche");
		assertEquals(MainActivity.class.getName(), inici.getComponent().getClassName());
		ListView llista = llista(obre(inici));
		assertEquals(2, llista.getAdapter().getCount());

		View cotxe = llista.getAdapter().getView(0, null, llista);
		assertEquals("16 Julio", ((TextView) cotxe.findViewById(R.id.label)).getText().toString());
		assertIcona(cotxe, R.id.icontipus, R.drawable.car);
		assertIcona(cotxe, R.id.icondireccio, R.drawable.surt);
		// A car trip going out fills only the outbound icon slots; the walker who returns below
		// fills only the return slots.
		assertEquals(View.INVISIBLE, cotxe.findViewById(R.id.icontipustorna).getVisibility());

		View aPeu = llista.getAdapter().getView(1, null, llista);
		assertEquals("18 Julio", ((TextView) aPeu.findViewById(R.id.label)).getText().toString());
		assertIcona(aPeu, R.id.icontipustorna, R.drawable.peaton);
		assertIcona(aPeu, R.id.icondirecciotorna, R.drawable.torna);
		assertEquals(View.INVISIBLE, aPeu.findViewById(R.id.icontipus).getVisibility());
	}

	@Test
	public void elMenuObreElFormulari() {
		// obre still waits for the list download, so no request is left running while the menu is
		// tested.
		MainActivity main = obre(null);
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.menu_add)));
		assertEquals(AfegirEntrada.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void elFormulariDesaLEntradaIObreLaLlista() throws Exception {
		AfegirEntrada form = afegeix("Pau", 3, R.id.radioButtonPersona, R.id.tornes);
		Intent seguent = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), seguent.getComponent().getClassName());

		JSONObject dia = (JSONObject) llista(obre(seguent)).getAdapter().getItem(0);
		// The day is stored as the text of the chosen array entry, so it is compared with the
		// resource rather than with a literal.
		assertEquals(form.getResources().getStringArray(R.array.dies)[3], dia.getString("dia"));
		JSONObject viatge = dia.getJSONArray("viatges").getJSONObject(0);
		assertEquals("Pau", viatge.getString("nombre"));
		assertEquals("600111222", viatge.getString("telf"));
	}

	@Test
	public void siElServidorFallaAvisaIEsQuedaOnEra() throws Exception {
		// The Constants URLs are static fields shared by every test, so the real values are kept
		// here and restored on each pass.
		String afegir = Constants.urlafegir, llistaviatges = Constants.urlllistaviatges;
		// first a path that the server doesn't serve (it answers 404), then no server
		Constants.urlafegir = Constants.urlllistaviatges = afegir.replace("afegirentrada", "cap");
		// The toast count is cumulative across the test. On pass one the form's post and the
		// list's download each fail with a 404, giving 2 toasts. Pass two uses the real URLs with
		// the server stopped, so both fail to connect and the count reaches 4.
		for (int toasts : new int[] { 2, 4 }) {
			AfegirEntrada form = afegeix("Anna", 0, R.id.radioButtonCotxe, R.id.marxes);
			ListView llista = llista(obre(null));
			Constants.urlafegir = afegir;
			Constants.urlllistaviatges = llistaviatges;
			aturaServidor();
			// A failed save starts no activity, so the form stays open.
			assertNull(shadowOf(form).getNextStartedActivity());
			assertEquals(0, llista.getAdapter().getCount());
			assertEquals(toasts, ShadowToast.shownToastCount());
		}
		// espera runs the form first and then MainActivity, so the latest toast is MainActivity's
		// connection message.
		assertEquals("Error, comprueba tu conexión a Internet y vuelve a probar mas tarde",
				ShadowToast.getTextOfLatestToast());
	}
}
