/*
 * Lists the images of the service whose id arrives in the intent's "serviceId" extra, and lets the
 * user upload one more. onCreate wires the buttons and calls getGallery, which posts service_id to
 * the fetch URL. showJSON turns the reply's result array into full URLs and binds them to the
 * grid, where each cell loads its image through the shared image loader. A picture is chosen
 * through a system chooser, and onActivityResult decodes it into the bitmap field. The upload
 * button sends that bitmap with addGallery; a "Success" reply clears the selection and fetches the
 * gallery again.
 */
package com.lorvonor.xform.ready2events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the gallery of one service and adds a chosen image to it.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * Request code sent with the chooser intent. onActivityResult accepts a result only when it
     * comes back with this code.
     */
    private int PICK_IMAGE_REQUEST = 1;
    String name, serviceId;
    /**
     * The picture chosen but not yet uploaded. It is null until a pick succeeds and null again
     * after a successful upload, and the upload button refuses to send while it is null.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    GridView gridView;
    ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setTitle("Gallery");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both extras are read through getExtras(), which returns null for an intent without
        // extras; this line would then throw.
        name = getIntent().getExtras().getString("name");
        serviceId = getIntent().getExtras().getString("serviceId");

        imageView = (ImageView) findViewById(R.id.imageView);
        gridView = (GridView) findViewById(R.id.gridView);
        Button buttonChoose = (Button) findViewById(R.id.buttonChoose);
        buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });
        Button buttonUpload = (Button) findViewById(R.id.buttonUpload);
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitmap == null) {
                    Toast.makeText(GalleryActivity.this, "Please Select Image", Toast.LENGTH_LONG).show();
                } else {
                    addGallery();
                }
            }
        });
        // The first fetch starts as the screen opens. Its reply arrives later on the main thread
        // and fills the grid at that point.
        getGallery();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    private void getGallery() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_FETCH_GALLERIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(GalleryActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server selects images by this id, which is the value read from the intent in
                // onCreate.
                params.put("service_id", serviceId);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response) {
        // Cleared first because getGallery runs again after each upload. Without this, every
        // earlier URL would appear twice in the grid.
        imageList.clear();
        try {
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                // Every "./" is removed. For example, "./uploads/a.jpg" becomes "uploads/a.jpg",
                // which is then appended to URL_WEB_APP_CONSTANT.
                String image = result.getJSONObject(i).getString("image").replace("./", "");
                imageList.add(AppConfig.URL_WEB_APP_CONSTANT + image);
            }
        } catch (Exception e) {
            // A parse failure stops the loop, but images read before it stay in the list and are
            // still shown. A reply with no result array leaves the grid empty.
            e.printStackTrace();
        }
        // A new adapter over the same list is set on each reply, so the grid is rebuilt from the
        // refilled imageList.
        gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_gallery, imageList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_gallery, parent, false);
                }
                NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.galleryImage);
                ImageLoader imageLoader = CustomVolleyRequest.getInstance(getContext()).getImageLoader();
                // noimage is shown while the URL loads and again if loading fails. A recycled cell
                // gets its own URL set on every bind.
                image.setDefaultImageResId(R.drawable.noimage);
                image.setErrorImageResId(R.drawable.noimage);
                image.setImageUrl(getItem(position), imageLoader);
                return convertView;
            }
        });
    }

    private void addGallery() {
        // The dialog cannot be cancelled by the user. Both the reply listener and the error
        // listener dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_GALLERY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        // Only the exact text "Success", in any letter case, counts as success.
                        // Any other reply body is reported as not added.
                        if (response.equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Image added successfully!", Toast.LENGTH_LONG).show();
                            // Clearing the bitmap and the preview makes the user pick again before
                            // another upload. getGallery then reloads the grid with the new image.
                            bitmap = null;
                            imageView.setImageResource(R.drawable.noimage);
                            getGallery();
                        } else {
                            Toast.makeText(getApplicationContext(), "Image not added", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(GalleryActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("service_id", serviceId);
                // getParams runs when Volley builds the request body, so bitmap is read at that
                // moment. ListYourBusiness.getStringImage turns it into the string sent as
                // "image".
                params.put("image", ListYourBusiness.getStringImage(bitmap));
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored, and any
        // earlier bitmap stays in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // If decoding throws IOException, the bitmap and the preview keep their previous
                // values.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
