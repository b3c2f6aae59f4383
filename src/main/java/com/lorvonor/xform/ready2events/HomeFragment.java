/*
 * Builds the home search form and the offer list each time the fragment's view is made. The
 * location spinner starts with a single "All Locations" entry and grows as getLocation's reply
 * appends names. The offer list fills from getOffers, which keeps three parallel lists that share
 * one index per offer. The search button requires a date and passes the form to
 * ServiceSearchResultsActivity as extras. A tap on an offer passes that offer's id and name to
 * OfferCheckActivity.
 */
package com.lorvonor.xform.ready2events;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home's first content: the service search form, which opens ServiceSearchResultsActivity, and the
 * current offers, each opening OfferCheckActivity.
 */
public class HomeFragment extends Fragment {

    Spinner categorySpinner, locationSpinner;
    EditText searchDate, minCapacity, maxCapacity;
    ArrayList<String> locationList = new ArrayList<>();
    /**
     * These parallel lists are filled together in getOffers. Index i in each list holds the id,
     * name and display text of the same offer, and i is also that offer's row in the list view.
     */
    ArrayList<String> offerIdList = new ArrayList<>();
    ArrayList<String> offerNameList = new ArrayList<>();
    ArrayList<String> offerTextList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        categorySpinner = (Spinner) view.findViewById(R.id.search_category);
        locationSpinner = (Spinner) view.findViewById(R.id.search_location);
        searchDate = (EditText) view.findViewById(R.id.search_date);
        minCapacity = (EditText) view.findViewById(R.id.min_capacity);
        maxCapacity = (EditText) view.findViewById(R.id.max_capacity);

        // The first entry searches every location (sent as ""). The lists start afresh when the
        // view is made again.
        locationList.clear();
        offerIdList.clear();
        offerNameList.clear();
        offerTextList.clear();
        locationList.add("All Locations");
        locationSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, locationList));

        searchDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current date.
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // dd-MM-yyyy, as the booking screens use it.
                                searchDate.setText(String.format(Locale.ROOT, "%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Days before today cannot be picked, because the minimum is set to one second
                // before the current time.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        Button search = (Button) view.findViewById(R.id.btn_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = searchDate.getText().toString();
                // The date is the only field checked. Empty capacity fields are sent as empty
                // strings.
                if (date.isEmpty()) {
                    Toast.makeText(getActivity(), "Please select event date", Toast.LENGTH_LONG).show();
                    return;
                }
                String location = locationSpinner.getSelectedItemPosition() > 0
                        ? locationSpinner.getSelectedItem().toString() : "";
                Intent intent = new Intent(getActivity(), ServiceSearchResultsActivity.class);
                intent.putExtra("searchBy", categorySpinner.getSelectedItem().toString());
                // One date fills the start, end and plain date extras, so the search covers that
                // single day.
                intent.putExtra("booking_start_date", date);
                intent.putExtra("booking_end_date", date);
                intent.putExtra("date", date);
                intent.putExtra("location", location);
                intent.putExtra("minCapacity", minCapacity.getText().toString());
                intent.putExtra("maxCapacity", maxCapacity.getText().toString());
                startActivity(intent);
            }
        });

        ListView offerListView = (ListView) view.findViewById(R.id.offer_list);
        offerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                Intent intent = new Intent(getActivity(), OfferCheckActivity.class);
                // position indexes the parallel lists. This works because the list view's adapter
                // is built from offerTextList in the same order.
                intent.putExtra("offer_id", offerIdList.get(position));
                intent.putExtra("offer_name", offerNameList.get(position));
                startActivity(intent);
            }
        });

        // Both requests run in the background. The spinner and the list keep their starting state
        // until the replies come back, and an error leaves them that way without any message.
        getLocation();
        getOffers(offerListView);
        return view;
    }

    private void getLocation() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_FETCH_LOCATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                // Names are appended after "All Locations", so server entry i sits
                                // at spinner position i + 1.
                                locationList.add(result.getJSONObject(i).getString("location_name"));
                            }
                            ((ArrayAdapter) locationSpinner.getAdapter()).notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    private void getOffers(final ListView offerListView) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.URL_GET_DEAL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray result = new JSONObject(response).getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jo = result.getJSONObject(i);
                                offerIdList.add(jo.getString("offer_id"));
                                offerNameList.add(jo.getString("offer_name"));
                                // For example, offer_name "Summer" and offer_percentage "10" give
                                // the row text "Summer - 10% off".
                                offerTextList.add(jo.getString("offer_name") + " - " + jo.getString("offer_percentage") + "% off");
                            }
                            // The adapter is created only after the loop. A parse failure partway
                            // through skips it, so the list shows no offers even though some were
                            // read into the lists.
                            offerListView.setAdapter(new ArrayAdapter<String>(offerListView.getContext(),
                                    android.R.layout.simple_list_item_1, offerTextList));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
