/*
 * Loads a package saved as JSON under "package_data" in the PACKAGE_DATA preferences and drives
 * two linked spinners plus a field list on AddPackage's static views. doInBackground parses the
 * package id, name, amount and both type arrays into prompt-led lists, and onPostExecute fills the
 * name, amount and decoration spinner on the main thread. A decoration choice filters the
 * sub-types and calls setCitySpinner; a sub-type choice posts a Volley request. A reply of "0"
 * only shows a message, and any other reply is parsed by showJSON into the field list.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncTaskFetchPackageData extends AsyncTask<Void, Void, Void> {

    JSONArray jsonarray, jsonarray1, jsonarray3;
    JSONObject jsonobject;
    /**
     * Static, so each new task replaces the context used by every listener and request created
     * earlier.
     */
    public static Context context;
    public static ArrayList<String> adapterlistState, adapterlistCity, adapterlistSelectCity;
    /**
     * adapterState matches adapterlistState index for index; adapterCity keeps every sub-type with
     * its decoration id; adapterCityTemp keeps only the ones matching the current decoration.
     */
    ArrayList<getter_setter_decoration> adapterState, adapterCity, adapterArea, adapterPincode, adapterCityTemp;
    String package_name, package_amount;

    public AsyncTaskFetchPackageData(Context ctx) {
        context = ctx;
    }


    @Override

    protected Void doInBackground(Void... params) {

        adapterState = new ArrayList<getter_setter_decoration>();
        adapterCity = new ArrayList<getter_setter_decoration>();
        adapterArea = new ArrayList<getter_setter_decoration>();
        adapterPincode = new ArrayList<getter_setter_decoration>();
        adapterlistState = new ArrayList<String>();
        adapterlistCity = new ArrayList<String>();
        adapterlistSelectCity = new ArrayList<String>();


        // A missing "package_data" key reaches the JSONObject constructor as null, which throws
        // into the catch below.
        SharedPreferences data = context.getSharedPreferences("PACKAGE_DATA", context.MODE_PRIVATE);


        // A failure anywhere stops filling: unparsable data leaves adapterlistState with just its
        // prompt and the sub-type string lists empty.
        try {
            String select_state = "Select Decoration Type";
            getter_setter_decoration select_state_str = new getter_setter_decoration();
            select_state_str.setState_name(select_state);
            // Putting the prompt at index 0 lets spinner position p index adapterState directly.
            adapterState.add(select_state_str);
            adapterlistState.add(select_state);
            jsonobject = new JSONObject(data.getString("package_data", null));

            AddPackage.package_id = jsonobject.getJSONObject("temp_package").getInt("package_id");
            // Kept for onPostExecute: views may only be touched on the main thread.
            package_name = jsonobject.getJSONObject("temp_package").getString("p_name");
            // getInt coerces the amount to an int before the "Rs." prefix is added, e.g.
            // "Rs.1500".
            package_amount = "Rs." + jsonobject.getJSONObject("temp_package").getInt("p_amount");


            jsonarray = jsonobject.getJSONArray("decoration_type");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobjectState = jsonarray.getJSONObject(i);
                getter_setter_decoration state_list_obj = new getter_setter_decoration();
                // optInt and optString return 0 and "" for missing keys, so incomplete entries
                // still add rows.
                state_list_obj.setDecoration_id(jsonobjectState.optInt("decoration_type_id"));
                state_list_obj.setState_name(jsonobjectState.optString("decoration_type"));
                adapterState.add(state_list_obj);
                adapterlistState.add(jsonobjectState.optString("decoration_type"));
            }

            String select_city = "Select Sub Decoration Type";
            getter_setter_decoration select_city_str = new getter_setter_decoration();
            select_city_str.setSelect_city(select_city);
            adapterCity.add(select_city_str);
            // adapterlistSelectCity holds only this prompt and blanks the sub-type spinner while
            // no decoration is chosen.
            adapterlistSelectCity.add(select_city);
            adapterlistCity.add(select_city);
            jsonarray1 = jsonobject.getJSONArray("sub_decoration_type");
            for (int i = 0; i < jsonarray1.length(); i++) {
                JSONObject jsonobjectCity = jsonarray1.getJSONObject(i);
                getter_setter_decoration city_list_obj = new getter_setter_decoration();
                city_list_obj.setDecoration_id(jsonobjectCity.optInt("decoration_type_id"));
                city_list_obj.setCity_name(jsonobjectCity.optString("sub_decoration_type"));
                city_list_obj.setSub_decoration_id(jsonobjectCity.optInt("sub_decoration_type_id"));
                adapterCity.add(city_list_obj);
                adapterlistCity.add(jsonobjectCity.optString("sub_decoration_type"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void args) {
        AddPackage.package_name1.setText(package_name);
        AddPackage.package_amount1.setText(package_amount);

        AddPackage.decorationtype.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistState));
        AddPackage.decorationtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int statePos, long arg3) {
                // Position 0 is the prompt, so only the blank sub-type list is shown and
                // decoration_id is left unchanged.
                if (statePos == 0) {
                    AddPackage.sub_decoration_type.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistSelectCity));

                } else {
                    // Because of the leading prompt, position p in the spinner is adapterState
                    // index p.
                    AddPackage.decoration_id = (adapterState.get(statePos)).getDecoration_id();
                    AddPackage.sub_decoration_type.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistSelectCity));
                    adapterlistCity = new ArrayList<String>();
                    adapterCityTemp = new ArrayList<getter_setter_decoration>();
                    adapterlistCity.add("Select Sub Decoration Type");
                    // Filters by decoration id: for id 3 and sub-types A(3), B(5), C(3),
                    // adapterlistCity becomes [prompt, A, C] and adapterCityTemp [A, C], so name
                    // position p pairs with adapterCityTemp index p - 1.
                    for (int i = 0; i < adapterCity.size(); i++) {
                        getter_setter_decoration city_list_obj = new getter_setter_decoration();
                        if (AddPackage.decoration_id == (adapterCity.get(i)).getDecoration_id()) {
                            city_list_obj.setSub_decoration_id((adapterCity.get(i)).getSub_decoration_id());
                            city_list_obj.setCity_name((adapterCity.get(i)).getCity_name());
                            adapterlistCity.add((adapterCity.get(i).getCity_name()));
                            adapterCityTemp.add(city_list_obj);

                        }
                    }
                    setCitySpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });

    }

    /**
     * Shows the filtered names with the prompt selected and registers the listener that turns a
     * chosen name into sub_decoration_id.
     */
    public void setCitySpinner() {
        AddPackage.sub_decoration_type.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistCity));
        // Selecting the prompt means the listener ignores the initial selection, so no request
        // goes out until the user picks a sub-type.
        AddPackage.sub_decoration_type.setSelection(0);
        AddPackage.sub_decoration_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int cityPos, long id) {
                // Position 0 is the prompt and has no sub-decoration id.
                if (cityPos != 0) {
                    // adapterCityTemp has no entry for the leading prompt item
                    AddPackage.sub_decoration_id = (adapterCityTemp.get(AddPackage.sub_decoration_type.getSelectedItemPosition() - 1)).getSub_decoration_id();
                    // Each real selection sends a new request for the current decoration and
                    // sub-decoration ids.
                    getSubDecorationField(AddPackage.decoration_id, AddPackage.sub_decoration_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }


    /**
     * Builds a POST URL ending in the two ids as path segments, e.g. "3/7", and shows a
     * non-cancelable dialog that either listener dismisses.
     */
    private void getSubDecorationField(final int decoration_id, final int sub_decoration_id)

    {
        final ProgressDialog loading = ProgressDialog.show(context, "loading...", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SUB_DECORATION_FIELD + decoration_id + "/" + sub_decoration_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();
                        // On "0" the lists are not cleared, so the previously shown fields remain.
                        if ("0".equals(response)) {
                            Toast.makeText(context, "There is no sub decoration field  ", Toast.LENGTH_LONG).show();
                        } else {

                            // Lists are emptied just before parsing so the new reply replaces the
                            // old fields rather than adding to them.
                            adapterArea.clear();
                            AddPackage.adapterlistArea.clear();
                            showJSON(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> params = new HashMap<String, String>();
                // Volley sends this map as the URL-encoded POST body.
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        // Uses the queue held by CustomVolleyRequest instead of creating one per request.
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(context).getRequestQueue();
        requestQueue.add(stringRequest);


    }

    /**
     * Appends the parsed "sub_dec_fields" entries to both field lists; a body that is not a JSON
     * object or lacks the array ends in the catch.
     */
    private void showJSON(String json) {
        try {
            JSONObject jsonobjectdecoration;
            jsonobjectdecoration = new JSONObject(json);

            jsonarray3 = jsonobjectdecoration.getJSONArray("sub_dec_fields");
            for (int i = 0; i < jsonarray3.length(); i++) {
                JSONObject jsonobjectArea = jsonarray3.getJSONObject(i);
                getter_setter_decoration area_list_obj = new getter_setter_decoration();
                area_list_obj.setSub_deco_field_id(jsonobjectArea.optInt("sub_deco_field_id"));
                area_list_obj.setSub_deco_field_name(jsonobjectArea.optString("name"));
                // Nothing is typed yet; the row's EditText keeps this value as it is edited.
                area_list_obj.setSub_decoration_type_edit("");
                adapterArea.add(area_list_obj);
                // The same object is added to both lists, so changes made through one are visible
                // in the other.
                AddPackage.adapterlistArea.add(area_list_obj);

            }
            // Inside the try, so the adapter is rebuilt only when every entry has been parsed.
            AddPackage.subdecorationtypeAdapter = new Sub_Decoration_Type_Field_Adapter(context, AddPackage.adapterlistArea);
            AddPackage.subdecoration_field.setAdapter(AddPackage.subdecorationtypeAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
