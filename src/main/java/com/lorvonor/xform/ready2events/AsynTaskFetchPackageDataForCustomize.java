/*
 * Loads a package saved as JSON under "package_data" in the PACKAGE_DATA preferences and drives
 * two linked spinners plus a field list on AddCustomizePAckage's static views. doInBackground
 * parses the package id, name, amount and the decoration and sub-decoration arrays into lists that
 * start with a prompt entry. onPostExecute then fills the name, amount and first spinner on the
 * main thread. Choosing a decoration type filters the sub-types and calls setCitySpinner. Choosing
 * a sub-type sends a Volley POST whose reply showJSON turns into the field list. The static lists
 * and AddCustomizePAckage's static ids carry the state between these steps.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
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
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsynTaskFetchPackageDataForCustomize extends AsyncTask<Void, Void, Void> {
    JSONArray jsonarray, jsonarray1, jsonarray3;
    JSONObject jsonobject;
    /**
     * Static, so each new task overwrites the context used by every listener and request created
     * by earlier ones.
     */
    public static Context context;
    /**
     * Rebuilt on each doInBackground; index 0 of every list is a prompt string rather than data.
     */
    public static ArrayList<String> adapterlistState, adapterlistCity, adapterlistSelectCity;
    /**
     * adapterState lines up index for index with adapterlistState; adapterCity keeps every
     * sub-type with its parent decoration id, while adapterCityTemp holds only those matching the
     * current decoration.
     */
    ArrayList<getter_setter_decoration> adapterState, adapterCity, adapterArea, adapterPincode, adapterCityTemp;
    String package_name, package_amount;

    public AsynTaskFetchPackageDataForCustomize(Context ctx) {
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


        // If "package_data" is absent, the null default reaches the JSONObject constructor, which
        // throws, and the catch below handles it.
        SharedPreferences data = context.getSharedPreferences("PACKAGE_DATA", context.MODE_PRIVATE);


        // Any parse failure jumps to the catch and leaves the lists as far as they got: if the
        // stored string cannot be parsed, adapterlistState holds only its prompt and both sub-type
        // string lists stay empty.
        try {
            String select_state = "Select Decoration Type";
            getter_setter_decoration select_state_str = new getter_setter_decoration();
            select_state_str.setState_name(select_state);
            // The prompt occupies index 0 of adapterState, so spinner position p reads
            // adapterState.get(p) directly.
            adapterState.add(select_state_str);
            adapterlistState.add(select_state);
            jsonobject = new JSONObject(data.getString("package_data", null));

            AddCustomizePAckage.package_id = jsonobject.getJSONObject("temp_package").getInt("package_id");
            // Kept for onPostExecute: views may only be touched on the main thread.
            package_name = jsonobject.getJSONObject("temp_package").getString("p_name");
            // getInt coerces a numeric amount to int, so 1500 shows as "Rs.1500".
            package_amount = "Rs." + jsonobject.getJSONObject("temp_package").getInt("p_amount");


            jsonarray = jsonobject.getJSONArray("decoration_type");
            // JSON entry i lands at index i + 1 in both lists, after the prompt.
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobjectState = jsonarray.getJSONObject(i);
                getter_setter_decoration state_list_obj = new getter_setter_decoration();
                // optInt yields 0 and optString an empty string when a key is missing, so a bad
                // entry still adds a row.
                state_list_obj.setDecoration_id(jsonobjectState.optInt("decoration_type_id"));
                state_list_obj.setState_name(jsonobjectState.optString("decoration_type"));
                adapterState.add(state_list_obj);
                adapterlistState.add(jsonobjectState.optString("decoration_type"));
            }

            String select_city = "Select Sub Decoration Type";
            getter_setter_decoration select_city_str = new getter_setter_decoration();
            select_city_str.setSelect_city(select_city);
            adapterCity.add(select_city_str);
            // adapterlistSelectCity only ever holds this prompt and is used to blank the sub-type
            // spinner.
            adapterlistSelectCity.add(select_city);
            adapterlistCity.add(select_city);
            // At this point adapterlistCity lists every sub-type unfiltered; a decoration
            // selection replaces it with a filtered list.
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
        AddCustomizePAckage.package_name1.setText(package_name);
        AddCustomizePAckage.package_amount1.setText(package_amount);

        AddCustomizePAckage.decorationtype.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistState));
        AddCustomizePAckage.decorationtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int statePos, long arg3) {
                // Position 0 is the prompt: the sub-type spinner shows only its prompt and
                // decoration_id keeps its previous value.
                if (statePos == 0) {
                    AddCustomizePAckage.sub_decoration_type.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistSelectCity));

                } else {
                    AddCustomizePAckage.decoration_id = (adapterState.get(statePos)).getDecoration_id();
                    // The sub-type spinner is first reset to the prompt-only list, then
                    // setCitySpinner installs the filtered one.
                    AddCustomizePAckage.sub_decoration_type.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistSelectCity));
                    adapterlistCity = new ArrayList<String>();
                    adapterlistCity.add("Select Sub Decoration Type");
                    // adapterCityTemp holds the matching sub-types in the order of the names after
                    // the prompt, so spinner position p maps to index p - 1.
                    adapterCityTemp = new ArrayList<getter_setter_decoration>();
                    // Linear scan over all sub-types: with decoration id 3 and sub-types A(3),
                    // B(5), C(3), adapterlistCity becomes [prompt, A, C] and adapterCityTemp [A,
                    // C].
                    for (int i = 0; i < adapterCity.size(); i++) {
                        if (AddCustomizePAckage.decoration_id == (adapterCity.get(i)).getDecoration_id()) {
                            getter_setter_decoration city_list_obj = new getter_setter_decoration();
                            city_list_obj.setSub_decoration_id((adapterCity.get(i)).getSub_decoration_id());
                            city_list_obj.setCity_name((adapterCity.get(i)).getCity_name());
                            adapterCityTemp.add(city_list_obj);
                            adapterlistCity.add((adapterCity.get(i).getCity_name()));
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
     * Installs the filtered names, selects the prompt and registers the listener that maps a
     * chosen name back to its sub-decoration id.
     */
    public void setCitySpinner() {
        AddCustomizePAckage.sub_decoration_type.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, adapterlistCity));
        // With the prompt selected, the listener's position-0 case does nothing, so no request
        // goes out until the user picks a real sub-type.
        AddCustomizePAckage.sub_decoration_type.setSelection(0);
        AddCustomizePAckage.sub_decoration_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int cityPos, long id) {
                if (cityPos != 0) {
                    // Choosing position 2 in the example above reads adapterCityTemp index 1,
                    // sub-type C.
                    AddCustomizePAckage.sub_decoration_id = (adapterCityTemp.get(cityPos - 1)).getSub_decoration_id();
                    // Every non-prompt selection triggers a fresh fetch of the field list for the
                    // current pair of ids.
                    getSubDecorationField(AddCustomizePAckage.decoration_id, AddCustomizePAckage.sub_decoration_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }


    /**
     * The ids are appended as path segments: decoration 3 and sub-decoration 7 give
     * URL_SUB_DECORATION_FIELD + "3/7".
     */
    private void getSubDecorationField(final int decoration_id, final int sub_decoration_id)

    {
        Log.e("URL", AppConfig.URL_SUB_DECORATION_FIELD + decoration_id + "/" + sub_decoration_id);
        // The final false makes the dialog non-cancelable, so it stays until one of the two
        // listeners below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context, "loading...", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SUB_DECORATION_FIELD + decoration_id + "/" + sub_decoration_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("ResponseforMybooking", response.toString());
                        // Volley delivers this callback on the main thread, so showJSON may update
                        // the list view directly.
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e("error", String.valueOf(error.getMessage()));
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> params = new HashMap<String, String>();
                Log.e("Data sent", params.toString());
                //This is my data which pass to server side

                params.put("Content-Type", "application/json");
                return params;
            }
        };

        // A new RequestQueue is created on every call and this one request is added to it.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);


    }

    /**
     * Replaces adapterArea and AddCustomizePAckage.adapterlistArea with the entries of
     * "sub_dec_fields"; a reply without them (the literal "0") leaves both lists empty.
     */
    private void showJSON(String json) {
        adapterArea.clear();
        AddCustomizePAckage.adapterlistArea.clear();
        try {
            JSONObject jsonobjectdecoration;
            jsonobjectdecoration = new JSONObject(json);

            // A body that is not a JSON object, or has no "sub_dec_fields", is caught below, and
            // the field list stays empty.
            jsonarray3 = jsonobjectdecoration.getJSONArray("sub_dec_fields");
            for (int i = 0; i < jsonarray3.length(); i++) {
                JSONObject jsonobjectArea = jsonarray3.getJSONObject(i);
                getter_setter_decoration area_list_obj = new getter_setter_decoration();
                area_list_obj.setSub_deco_field_id(jsonobjectArea.optInt("sub_deco_field_id"));
                area_list_obj.setSub_deco_field_name(jsonobjectArea.optString("name"));
                // Nothing is typed yet; the row's EditText keeps this value as it is edited.
                area_list_obj.setSub_decoration_type_edit("");
                adapterArea.add(area_list_obj);
                // The same object goes into both lists, so a value set through one is seen through
                // the other.
                AddCustomizePAckage.adapterlistArea.add(area_list_obj);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try as well as on success, so every reply rebuilds the adapter, empty
        // when parsing failed.
        AddCustomizePAckage.subdecorationtypeAdapter = new Sub_Decoration_Type_Field_Adapter(context, AddCustomizePAckage.adapterlistArea);
        AddCustomizePAckage.subdecoration_field.setAdapter(AddCustomizePAckage.subdecorationtypeAdapter);


    }
}
