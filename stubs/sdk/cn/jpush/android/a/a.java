// Stand-in for JPush's cell-info bean cn.jpush.android.a.a, filled by cn.jpush.android.a.b with the
// data of a CDMA base station: a(int) base station id, d(int) network id, c(int) system id,
// b(int) mobile country code, a(String) radio type. toString() is the JSON object text of these
// values, b() a JSON array holding that object.
package cn.jpush.android.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class a {
	private int cellId;
	private int networkId;
	private int systemId;
	private int countryCode;
	private String radioType;

	a() {
	}

	void a(int cellId) {
		this.cellId = cellId;
	}

	int a() {
		return cellId;
	}

	void d(int networkId) {
		this.networkId = networkId;
	}

	void c(int systemId) {
		this.systemId = systemId;
	}

	void b(int countryCode) {
		this.countryCode = countryCode;
	}

	void a(String radioType) {
		this.radioType = radioType;
	}

	JSONArray b() {
		return new JSONArray().put(json());
	}

	private JSONObject json() {
		JSONObject object = new JSONObject();
		try {
			object.put("cellId", cellId);
			object.put("networkId", networkId);
			object.put("systemId", systemId);
			object.put("countryCode", countryCode);
			object.put("radioType", radioType);
		} catch (JSONException e) {
			// only thrown for a null name or a non-finite number, which cannot happen here
		}
		return object;
	}

	@Override
	public String toString() {
		return json().toString();
	}
}
