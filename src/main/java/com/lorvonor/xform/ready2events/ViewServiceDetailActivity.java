/*
 * Shows one service's detail screen, lets the user choose a date, a time slot and a booking
 * purpose, and turns the chosen slot price into a quote before handing off to payment or, for
 * caterers, to a menu screen. onCreate reads the service from the launching Intent, wires every
 * view and then fires several Volley requests. Their replies arrive later on the main thread and
 * fill labels, spinners, the amenity strip and the gallery. Slot checkboxes read price labels
 * filled by showJSON1 and pass them to getPriceCalcInfo. That method also needs the fee and wallet
 * fields set by getConvenienceFeesWalletData, and returns null until they exist. Picking a date
 * re-queries booked slots, which disables the checkboxes that cannot be booked.
 */
package com.lorvonor.xform.ready2events;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the item-selected listener for both the purpose and the decoration spinners; the
 * chosen values are read later straight from the spinners rather than kept from the callbacks.
 */
public class ViewServiceDetailActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

	

	/**
	 * Filled from Intent extras in onCreate; an extra that was not sent leaves its field null.
	 */
	String service_id;
	String service_name;
	String location;
	String serviceOfferDisPer;
	String booking_start_date;
	String maxCapacity;
	String service_base_imageUrl;
	/**
	 * Read from shared preferences; an empty string when no mobile was saved. Sent to the
	 * review-button and wallet requests and forwarded to payment.
	 */
	String mobile;
	/**
	 * Wallet offer percentage as text, the second comma-separated part of the fee/wallet reply;
	 * null until that reply arrives.
	 */
	String walletOfferDisPer;
	
	/**
	 * Results of the last price calculation that returned a PriceInfo, as formatted strings; they
	 * stay null until a slot click yields one, and are forwarded to PaymentActivity.
	 */
	String finalTotal;
	String finalWalletDiscount;
	String finalConvenienceFees;
	String finalTotalsaving;
	/**
	 * Third part of the fee/wallet reply; getPriceCalcInfo treats null as "fees not loaded yet"
	 * and refuses to price.
	 */
	private String walletAmount;

	/**
	 * Label text of the currently chosen slot, such as "Price : ₹ 1200"; reset to this zero
	 * default when a slot is unchecked. getPriceCalcInfo splits it on whitespace and reads the
	 * fourth token, so the "Price : ₹ amount" shape must be kept.
	 */
	public String slotPriceDefaultAmount = "Price : \u20B9 0";
	private CollapsingToolbarLayout collapsingToolbarLayout = null;
	RecyclerView recyclerView;
	ArrayList<BookingPurpose> bookingPurposeArrayList;
	ArrayList<DecorationType> decorationTypeArrayList;
	ServicePriceAdapter servicePriceAdapter;
	ArrayList<ServicePrice> servicePriceArrayList;
	Spinner purposeSpinner, decorationSpinner;
	CheckBox btnMorning, btnAfternoon, btnEvening, btnWholeDay;
	EditText btnDatePicker;
	boolean check = false;
	private int mYear;
	private int mMonth;
	private int mDay;
	private List<Amenities> listAmenities;
	ViewAmenityCustomAdapter viewAmenityCustomAdapter;
	/**
	 * Name of the last clicked slot ("Morning", "Afternoon", "Evening" or "WholeDay"); set on each
	 * click even when that click unchecks the box.
	 */
	String slot = "";
	/**
	 * Compared with "Caterer" (hides shift, payment and book controls and shows the menu button)
	 * and "Decoration" (shows the decoration spinner).
	 */
	String searchBy;
	TextView textDecorationTypes;
	SharedPreferences sharedpreferences;
	public static final String Login_Details = "login_details";
	public static final String Mobile = "mobileKey";
	/**
	 * Convenience fee percentage as text, the first part of the fee/wallet reply; parsed whole by
	 * getPriceCalcInfo.
	 */
	String convenienceFess;
	Button buttonReview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_hall_detail_activity);
		getSupportActionBar().hide();

		// These extras name the service; booking_start_date also seeds the date field and the
		// first slot-availability request.
		searchBy = getIntent().getStringExtra("searchBy");
		service_id = getIntent().getStringExtra("service_id");
		service_name = getIntent().getStringExtra("service_name");
		service_base_imageUrl = getIntent().getStringExtra(
				"service_base_imageUrl");
		booking_start_date = getIntent().getStringExtra("booking_start_date");
		maxCapacity = getIntent().getStringExtra("maxCapacity");
		serviceOfferDisPer = getIntent().getStringExtra("serviceOfferPer");
		location = getIntent().getStringExtra("location");

		sharedpreferences = getSharedPreferences(Login_Details,
				Context.MODE_PRIVATE);
		mobile = sharedpreferences.getString(Mobile, "");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final TextView textViewUserReview = (TextView) findViewById(R.id.user_review);

		// The review count label doubles as a link to the list of reviews for this service.
		textViewUserReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ViewServiceDetailActivity.this,
						ViewRateAndReviewActivity.class);
				intent.putExtra("serviceId", service_id);
				intent.putExtra("service_name", service_name);
				startActivity(intent);
			}
		});

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hideShift);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.hideShiftDetails);
		LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.hidePayment);
		LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.hidePayment1);

		// For caterers the shift picker and payment breakdown are hidden, because that path goes
		// to the menu screen instead of pricing a slot.
		if ("Caterer".equals(searchBy)) {
			linearLayout.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.GONE);
			linearLayout2.setVisibility(View.GONE);
			linearLayout3.setVisibility(View.GONE);
		}

		if ("Caterer".equals(searchBy)) {
			linearLayout.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.GONE);
			linearLayout2.setVisibility(View.GONE);
			linearLayout3.setVisibility(View.GONE);
		}
		buttonReview = (Button)findViewById(R.id.review);
		// Whether the review button is enabled is left to the server reply handled in
		// reviewButtoEnable.
		reviewButtoEnable(mobile);

		buttonReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewServiceDetailActivity.this,
						RateAndReview.class);
				intent.putExtra("service_name", service_name);
				intent.putExtra("serviceId", service_id);
				startActivity(intent);
			}
		});

		btnDatePicker = (EditText) findViewById(R.id.booking_date);

		final TextView textViewNoOfPerson = (TextView) findViewById(R.id.no_of_person);
		final TextView textViewHallDiscount = (TextView) findViewById(R.id.halldiscount);
		final TextView textViewServiceName = (TextView) findViewById(R.id.service_name);
		final TextView textViewAddress = (TextView) findViewById(R.id.address);
		final TextView bookingQuotePriceText = (TextView) findViewById(R.id.hallcharge);
		textViewServiceName.setText(service_name);
		textViewAddress.setText(location);
		textViewNoOfPerson.setText(maxCapacity);

		// Set before the TextWatcher below is attached, so this does not fire a slot request; the
		// first one is made at the end of onCreate.
		btnDatePicker.setText(booking_start_date);

		btnDatePicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker always opens on today's date, not on the date already shown in the
				// field.
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog datePickerDialog = new DatePickerDialog(
						ViewServiceDetailActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								// monthOfYear is zero-based, so values below 9 mean months 1 to 9
								// and get a leading zero, as do days below 10. For day 5 and
								// monthOfYear 2 in year Y the text becomes "05-03-Y"; day 15 and
								// monthOfYear 10 give "15-11-Y".
								if (monthOfYear < 9 && dayOfMonth < 10) {
									btnDatePicker.setText("0" + dayOfMonth
											+ "-0" + (monthOfYear + 1) + "-"
											+ year);
								} else if (monthOfYear < 9) {
									btnDatePicker.setText(dayOfMonth + "-0"
											+ (monthOfYear + 1) + "-" + year);
								} else if (dayOfMonth < 10) {
									btnDatePicker.setText("0" + dayOfMonth
											+ "-" + (monthOfYear + 1) + "-"
											+ year);
								} else {
									btnDatePicker.setText(dayOfMonth + "-"
											+ (monthOfYear + 1) + "-" + year);
								}
							}
						}, mYear, mMonth, mDay);
				// Earlier days cannot be picked; the minimum is set one second before the current
				// time.
				datePickerDialog.getDatePicker().setMinDate(
						System.currentTimeMillis() - 1000);
				datePickerDialog.show();
			}
		});

		// Returning false leaves the touch unconsumed, so the click listener above still opens the
		// picker.
		btnDatePicker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		btnDatePicker.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the field, including one made by the picker, stores the new date
				// and re-requests booked slots for it, which re-enables and then disables
				// checkboxes.
				booking_start_date = btnDatePicker.getText().toString();
				getSlotByServiceId(service_id, booking_start_date);

			}
		});

		// Created before getAmenties because showJSON appends to it when the reply comes in.
		listAmenities = new ArrayList<Amenities>();
		getAmenties(service_id);

		getGallery(service_id);

		// Until this reply sets walletAmount, slot clicks show a toast and leave the quote
		// unchanged.
		getConvenienceFeesWalletData(mobile);

		ImageView imageView = (ImageView) findViewById(R.id.profile_id);
		// The noimage drawable shows while loading and stays if the URL fails to load.
		Picasso.with(this).load(service_base_imageUrl).placeholder(R.drawable.noimage)
				.error(R.drawable.noimage).into(imageView);

		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		collapsingToolbarLayout.setTitle(service_name);
		dynamicToolbarColor();
		toolbarTextAppernce();

		// Assigned after getAmenties was called; this works because Volley delivers the reply on
		// the main thread only after onCreate has returned.
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
		linearLayoutManager.setStackFromEnd(false);
		recyclerView.setLayoutManager(linearLayoutManager);

		// Filled by showJSONPurpose once getPurpose replies; the placeholder entry it adds first
		// is what the book and menu checks reject.
		bookingPurposeArrayList = new ArrayList<BookingPurpose>();
		purposeSpinner = (Spinner) findViewById(R.id.purpose_name);
		purposeSpinner.setOnItemSelectedListener(this);

		decorationTypeArrayList = new ArrayList<DecorationType>();
		decorationSpinner = (Spinner) findViewById(R.id.decoration_type);
		textDecorationTypes = (TextView) findViewById(R.id.textDecorationTypes);
		decorationSpinner.setOnItemSelectedListener(this);

		servicePriceArrayList = new ArrayList<ServicePrice>();

		btnMorning = (CheckBox) findViewById(R.id.morning);
		btnAfternoon = (CheckBox) findViewById(R.id.afternoon);
		btnEvening = (CheckBox) findViewById(R.id.evening);
		btnWholeDay = (CheckBox) findViewById(R.id.wholeday);

		// The four slot handlers act as a radio group: each one clears the other three boxes,
		// takes its own price label, and recomputes the quote.
		btnMorning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				check = true;

				final TextView morningPrice = (TextView) findViewById(R.id.priceMorning);
				btnWholeDay.setChecked(false);
				btnAfternoon.setChecked(false);
				btnEvening.setChecked(false);

				// isChecked already reflects this click, so a checked box takes the label shown
				// beside it; a click that unchecks falls back to the zero price.
				if (btnMorning.isChecked()) {
					btnMorning.setChecked(true);
					slotPriceDefaultAmount = morningPrice.getText().toString();
				} else {
					btnMorning.setChecked(false);
					slotPriceDefaultAmount = "Price : \u20B9 0";
				}
				slot = "Morning";
				// Returns null, after its own toast, when the label shows a zero price of "₹ 0.00"
				// or the wallet data is not loaded; the labels and the final fields then keep
				// their previous values.
				PriceInfo priceInfo = getPriceCalcInfo(slotPriceDefaultAmount,
						convenienceFess, walletOfferDisPer, serviceOfferDisPer);
				if (priceInfo != null) {
					bookingQuotePriceText.setText("\u20B9 "
							+ priceInfo.getBookingQuote());
					TextView textViewTotal = (TextView) findViewById(R.id.total);
					textViewTotal.setText("\u20B9 "
							+ priceInfo.getTotalPrice());

					textViewHallDiscount.setText("\u20B9 "
							+ priceInfo.getOfferDiscount());
					TextView textViewWalletDiscount = (TextView) findViewById(R.id.walletDiscount);
					textViewWalletDiscount.setText("\u20B9 "
							+ priceInfo.getWalletDiscount());
					TextView convenienceFeesText = (TextView) findViewById(R.id.convenienceFees);
					convenienceFeesText.setText("\u20B9 "
							+ priceInfo.getConvenieceFees());
					TextView textViewTotalSaving = (TextView) findViewById(R.id.totalsaving);
					textViewTotalSaving.setText("\u20B9 "
							+ priceInfo.getTotalSavings());

					// Kept so the book button can forward the figures without recalculating them.
					finalTotal = priceInfo.getTotalPrice();
					finalWalletDiscount = priceInfo.getWalletDiscount();
					finalConvenienceFees = priceInfo.getConvenieceFees();
					finalTotalsaving = priceInfo.getTotalSavings();
				}

			}

		});

		// Same flow as the morning handler, using the afternoon price label.
		btnAfternoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				check = true;

				final TextView afternoon = (TextView) findViewById(R.id.priceAfternoon);

				btnWholeDay.setChecked(false);
				btnMorning.setChecked(false);
				btnEvening.setChecked(false);

				if (btnAfternoon.isChecked()) {
					btnAfternoon.setChecked(true);
					slotPriceDefaultAmount = afternoon.getText().toString();
				} else {
					btnAfternoon.setChecked(false);
					slotPriceDefaultAmount = "Price : \u20B9 0";
				}

				slot = "Afternoon";

				PriceInfo priceInfo = getPriceCalcInfo(slotPriceDefaultAmount,
						convenienceFess, walletOfferDisPer, serviceOfferDisPer);
				if (priceInfo != null) {
					bookingQuotePriceText.setText("\u20B9 "
							+ priceInfo.getBookingQuote());
					TextView textViewTotal = (TextView) findViewById(R.id.total);
					textViewTotal.setText("\u20B9 "
							+ priceInfo.getTotalPrice());
					textViewHallDiscount.setText("\u20B9 "
							+ priceInfo.getOfferDiscount());
					TextView textViewWalletDiscount = (TextView) findViewById(R.id.walletDiscount);
					textViewWalletDiscount.setText("\u20B9 "
							+ priceInfo.getWalletDiscount());
					TextView convenienceFeesText = (TextView) findViewById(R.id.convenienceFees);
					convenienceFeesText.setText("\u20B9 "
							+ priceInfo.getConvenieceFees());
					TextView textViewTotalSaving = (TextView) findViewById(R.id.totalsaving);
					textViewTotalSaving.setText("\u20B9 "
							+ priceInfo.getTotalSavings());

					finalTotal = priceInfo.getTotalPrice();
					finalWalletDiscount = priceInfo.getWalletDiscount();
					finalConvenienceFees = priceInfo.getConvenieceFees();
					finalTotalsaving = priceInfo.getTotalSavings();
				}
			}
		});

		// Same flow as the morning handler, using the evening price label.
		btnEvening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				check = true;

				final TextView evening = (TextView) findViewById(R.id.priceEvening);
				btnWholeDay.setChecked(false);
				btnMorning.setChecked(false);
				btnAfternoon.setChecked(false);

				if (btnEvening.isChecked()) {
					btnEvening.setChecked(true);
					slotPriceDefaultAmount = evening.getText().toString();
				} else {
					btnEvening.setChecked(false);
					slotPriceDefaultAmount = "Price : \u20B9 0";
				}
				slot = "Evening";

				PriceInfo priceInfo = getPriceCalcInfo(slotPriceDefaultAmount,
						convenienceFess, walletOfferDisPer, serviceOfferDisPer);
				if (priceInfo != null) {
					bookingQuotePriceText.setText("\u20B9 "
							+ priceInfo.getBookingQuote());
					TextView textViewTotal = (TextView) findViewById(R.id.total);
					textViewTotal.setText("\u20B9 "
							+ priceInfo.getTotalPrice());
					textViewHallDiscount.setText("\u20B9 "
							+ priceInfo.getOfferDiscount());
					TextView textViewWalletDiscount = (TextView) findViewById(R.id.walletDiscount);
					textViewWalletDiscount.setText("\u20B9 "
							+ priceInfo.getWalletDiscount());
					TextView convenienceFeesText = (TextView) findViewById(R.id.convenienceFees);
					convenienceFeesText.setText("\u20B9 "
							+ priceInfo.getConvenieceFees());
					TextView textViewTotalSaving = (TextView) findViewById(R.id.totalsaving);
					textViewTotalSaving.setText("\u20B9 "
							+ priceInfo.getTotalSavings());

					finalTotal = priceInfo.getTotalPrice();
					finalWalletDiscount = priceInfo.getWalletDiscount();
					finalConvenienceFees = priceInfo.getConvenieceFees();
					finalTotalsaving = priceInfo.getTotalSavings();
				}

			}

		});

		// Same flow as the other slots, except a null result also shows its own toast after the
		// one from getPriceCalcInfo.
		btnWholeDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				check = true;

				final TextView wholeDay = (TextView) findViewById(R.id.priceWholeDay);
				btnMorning.setChecked(false);
				btnAfternoon.setChecked(false);
				btnEvening.setChecked(false);

				if (btnWholeDay.isChecked()) {
					btnWholeDay.setChecked(true);
					slotPriceDefaultAmount = wholeDay.getText().toString();
				} else {
					btnWholeDay.setChecked(false);
					slotPriceDefaultAmount = "Price : \u20B9 0";
				}
				slot = "WholeDay";
				PriceInfo priceInfo = getPriceCalcInfo(slotPriceDefaultAmount,
						convenienceFess, walletOfferDisPer, serviceOfferDisPer);
				if (priceInfo == null) {
					Toast.makeText(
							ViewServiceDetailActivity.this,
							"Select slot price is not correct. Get in touch with HallHub",
							Toast.LENGTH_SHORT).show();
				} else {
					bookingQuotePriceText.setText("\u20B9 "
							+ priceInfo.getBookingQuote());
					TextView textViewTotal = (TextView) findViewById(R.id.total);
					textViewTotal.setText("\u20B9 "
							+ priceInfo.getTotalPrice());
					textViewHallDiscount.setText("\u20B9 "
							+ priceInfo.getOfferDiscount());
					TextView textViewWalletDiscount = (TextView) findViewById(R.id.walletDiscount);
					textViewWalletDiscount.setText("\u20B9 "
							+ priceInfo.getWalletDiscount());
					TextView convenienceFeesText = (TextView) findViewById(R.id.convenienceFees);
					convenienceFeesText.setText("\u20B9 "
							+ priceInfo.getConvenieceFees());
					TextView textViewTotalSaving = (TextView) findViewById(R.id.totalsaving);
					textViewTotalSaving.setText("\u20B9 "
							+ priceInfo.getTotalSavings());

					finalTotal = priceInfo.getTotalPrice();
					finalWalletDiscount = priceInfo.getWalletDiscount();
					finalConvenienceFees = priceInfo.getConvenieceFees();
					finalTotalsaving = priceInfo.getTotalSavings();
				}

			}

		});

		 
		Button bookNow = (Button) findViewById(R.id.bookNow);
		Button viewMenu = (Button) findViewById(R.id.viewMenu);
		// Caterers get only the menu button; the book button is made invisible but still takes up
		// its space.
		if ("Caterer".equals(searchBy)) {
			bookNow.setVisibility(View.INVISIBLE);
			viewMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A missing selection or the "Purpose of Booking" placeholder counts as no
					// purpose; the placeholder is the first entry added in showJSONPurpose.
					Object purpose = purposeSpinner.getSelectedItem();
					String booking_purpose = purpose == null ? "" : purpose
							.toString().trim();
					if (booking_purpose.equalsIgnoreCase("Purpose of Booking")
							|| booking_purpose.equals("")) {
						Toast.makeText(ViewServiceDetailActivity.this,
								"Please select purpose of booking",
								Toast.LENGTH_SHORT).show();
					} else {
						// The policy box is ticked by hand or by the Agree button in the policy
						// dialog.
						CheckBox cancellationPolicyCheck = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
						if (!cancellationPolicyCheck.isChecked()) {
							Toast.makeText(ViewServiceDetailActivity.this,
									"Please read cancellation policy carefully and Accept", Toast.LENGTH_SHORT).show();
						} else {

						// No slot or price is needed on this path; the date and purpose go along
						// for the menu screen.
						Intent intent = new Intent(
								ViewServiceDetailActivity.this,
								CaterersActivity.class);
						intent.putExtra("serviceId", service_id);
						intent.putExtra("service_name", service_name);
						intent.putExtra("booking_start_date",
								booking_start_date);
						intent.putExtra("maxCapacity", maxCapacity);
						intent.putExtra("booking_purpose", booking_purpose);
						intent.putExtra("serviceOfferDisPer", serviceOfferDisPer);
						startActivity(intent);
					}
					}
				}
			});

		} else {
			viewMenu.setVisibility(View.INVISIBLE);

			bookNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checks run in order: slot chosen, purpose chosen, policy accepted, non-zero
					// total; each failure shows one toast and stops.
					if (btnMorning.isChecked() || btnAfternoon.isChecked()
							|| btnEvening.isChecked() || btnWholeDay.isChecked()) {
						
						Object purpose = purposeSpinner.getSelectedItem();
						String booking_purpose = purpose == null ? "" : purpose
								.toString().trim();
						if (booking_purpose
								.equalsIgnoreCase("Purpose of Booking")
								|| booking_purpose.equals("")) {
							Toast.makeText(ViewServiceDetailActivity.this,
									"Please select purpose of booking",
									Toast.LENGTH_SHORT).show();
						} else {
							CheckBox cancellationPolicyCheck = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
							if (!cancellationPolicyCheck.isChecked()) {
								Toast.makeText(ViewServiceDetailActivity.this,
										"Please read cancellation policy carefully and Accept", Toast.LENGTH_SHORT).show();
							} else {

							TextView totalReceived = (TextView) findViewById(R.id.total);
							String totalReceivedAmount = totalReceived
									.getText().toString();

							// Compares the exact text written to the total label, which is "₹ "
							// plus a two-decimal value, so a computed total of zero shows as "₹
							// 0.00" and is rejected.
							if ("\u20B9 0.00".equals(totalReceivedAmount)) {
								Toast.makeText(
										ViewServiceDetailActivity.this,
										"Select slot price is not correct. Get in touch with HallHub",
										Toast.LENGTH_SHORT).show();
							} else {

								// The price figures come from the final fields set by the last
								// slot click, not from the labels.
								Intent intent = new Intent(
										ViewServiceDetailActivity.this,
										PaymentActivity.class);
								intent.putExtra("service_id", service_id);
								intent.putExtra("slot", slot);
								intent.putExtra("booking_start_date",
										booking_start_date);
								intent.putExtra("mobile", mobile);
								intent.putExtra("service_name", service_name);
								intent.putExtra("booking_purpose",
										booking_purpose);
								intent.putExtra("percentage",
										serviceOfferDisPer);
								intent.putExtra("service_base_imageUrl",
										service_base_imageUrl);
								intent.putExtra("searchBy", searchBy);
								intent.putExtra("maxCapacity", maxCapacity);
								intent.putExtra("total", finalTotal);
								intent.putExtra("walletDiscount",
										finalWalletDiscount);
								intent.putExtra("convenienceFees",
										finalConvenienceFees);
								intent.putExtra("totalsaving", finalTotalsaving);
								intent.putExtra("slotPriceDefaultAmount",
										slotPriceDefaultAmount);

								startActivity(intent);
							}
						} }
					} else {
						Toast.makeText(ViewServiceDetailActivity.this,
								"Please select slot for your booking",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

		}

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.hideDecorationType);
		// Decoration types are only fetched when they will be shown.
		if ("Decoration".equals(searchBy)) {
			decorationSpinner.setVisibility(View.VISIBLE);
			textDecorationTypes.setVisibility(View.VISIBLE);
			get_decoration_type();
			
		} else {
			decorationSpinner.setVisibility(View.GONE);
			textDecorationTypes.setVisibility(View.GONE);
		}

		final CheckBox cancellationpPolicyCheckBox = (CheckBox) findViewById(R.id.cancellationpPolicyCheckBox);
		TextView tandc = (TextView) findViewById(R.id.tandc);

		// Opens the policy layout in a dialog whose Agree and Disagree buttons set the policy
		// checkbox, the same box the booking checks read.
		tandc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(ViewServiceDetailActivity.this);
				View promptView = layoutInflater.inflate(
						R.layout.view_cancellation_policy, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						ViewServiceDetailActivity.this)
						.setTitle("Cancellation Policy")
						.setIcon(R.drawable.tandc);

				alertDialogBuilder.setPositiveButton("Agree",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								cancellationpPolicyCheckBox.setChecked(true);

							}
						});
				alertDialogBuilder.setView(promptView);

				alertDialogBuilder.setNegativeButton("Disagree",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								cancellationpPolicyCheckBox.setChecked(false);

							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

		});

		// Started last, after every view field they write to has been assigned. getSlotByServiceId
		// uses the date passed in the Intent.
		getAvgRate(service_id);
		getDescription(service_id);
		getPurpose();
		getSlotByServiceId(service_id, booking_start_date);
		getServicePrice(service_id);

	}

	/**
	 * Posts the saved mobile number; a reply body of exactly "success" enables the review button
	 * and any other body disables it. On a network error the button keeps its current state and
	 * the error message is toasted.
	 */
	private void reviewButtoEnable(final String mobile) {
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_REVIEW_ENABLE_BUTTON,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						if("success".equals(response)){
							buttonReview.setEnabled(true);
						}else{
							buttonReview.setEnabled(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);

				return params;
			}

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Builds the quote from a slot label and three percentage strings. Example: label "Price : ₹
	 * 1000", service offer 10, convenience 2, wallet offer 5 and walletAmount 500 give offer 100,
	 * price after offer 900, fees 18, total 918, wallet discount 25 and savings 125. The wallet
	 * discount adds to savings but is not taken off the total.
	 */
	private PriceInfo getPriceCalcInfo(String slotPrice,
			String convenienceFees, String walletOfferDis, String serviceOfferDis) {
		PriceInfo priceInfo;

		// The labels built by showJSON1 read "Price : ₹ " plus the server value, so a server price
		// of "0.00" hits this branch. The zero default "Price : ₹ 0" does not match and is priced
		// as zero.
		if (slotPrice.contains("\u20B9 0.00")) {
			Toast.makeText(ViewServiceDetailActivity.this,
					"Slot price is not decided. Get in touch with HallHub",
					Toast.LENGTH_SHORT).show();
			priceInfo = null;
		} else if (walletAmount == null) {
			// The convenience fee / wallet reply, which sets walletAmount last, has not come.
			Toast.makeText(ViewServiceDetailActivity.this,
					"Convenience fees are not loaded. Please try again",
					Toast.LENGTH_SHORT).show();
			priceInfo = null;
		} else {
			priceInfo = new PriceInfo();
			DecimalFormat df = new DecimalFormat("0.00");
			df.setMaximumFractionDigits(2);
			// "Price : ₹ 1000" splits on whitespace into "Price", ":", "₹", "1000", so index 3
			// holds the amount.
			String splitStr[] = slotPrice.trim().split("\\s+");
			String convFees[] = convenienceFees.trim().split("\\s+");

			Float priceBefore = Float.parseFloat(splitStr[3]);

			priceInfo.setBookingQuote(df.format(priceBefore));
			// The whole convenience-fee string is parsed as one number, so the reply's first part
			// must be a plain number such as "2".
			Float convenienceFeesPer = Float.parseFloat(convenienceFees);
			Float walletOfferDisPer = Float.parseFloat(walletOfferDis);
			// An empty service offer counts as 0 percent; any other value must parse as a number.
			Float serviceOfferDisPer = serviceOfferDis.isEmpty() ? 0f : Float.parseFloat(serviceOfferDis);
			Float serviceOfferAmount = priceBefore * (serviceOfferDisPer / 100);
			priceInfo.setOfferDiscount(df.format(serviceOfferAmount));

			Float priceAfterService = priceBefore - (serviceOfferAmount);
			Float userWalletAmount = Float.parseFloat(walletAmount);

			// The wallet discount is a percentage of the user's wallet balance, not of the slot
			// price.
			Float walletOfferAmount = userWalletAmount
					* (walletOfferDisPer / 100);
			priceInfo.setWalletDiscount(df.format(walletOfferAmount));
			Float convenienceFeesAmount = priceAfterService
					* (convenienceFeesPer / 100);
			priceInfo.setConvenieceFees(df.format(convenienceFeesAmount));
			// Convenience fees are charged on the price after the service offer: 900 at 2 percent
			// adds 18.
			Float priceAfterConvenience = priceAfterService
					+ convenienceFeesAmount;
			priceInfo
					.setTotalPrice(df.format(priceAfterConvenience));
			// Savings add the service offer and the wallet discount, 100 plus 25 giving 125 in the
			// example above.
			Float totalSavings = serviceOfferAmount + walletOfferAmount;
			priceInfo.setTotalSavings(df.format(totalSavings));

		}
		return priceInfo;

	}

	/**
	 * Posts the service id and hands the JSON reply to showJSON1, which fills the slot price
	 * labels. A non-cancelable progress dialog stays up until either the reply or the error
	 * arrives.
	 */
	private void getServicePrice(final String service_id) {
		final ProgressDialog loading = ProgressDialog.show(this, "Uploading...",
				"Please wait...", false, false);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_GET_SERVICE_OFFER_PRICE, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loading.dismiss();
				showJSON1(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ViewServiceDetailActivity.this,
						error.getMessage(), Toast.LENGTH_LONG).show();
				loading.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("service_id", service_id);

				return params;
			}

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Reads rows of "service_shift", "service_price" and "price". A row writes its service_price
	 * to the label of its shift when that shift is Morning, Afternoon or Evening. Parsing errors
	 * are printed and swallowed, and rows handled before the error keep their changes.
	 */
	private void showJSON1(String json) {

		try {

			JSONObject jsonObject = new JSONObject(json);
			JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

			String slot, servicePrice, price = null;

			for (int i = 0; i < serviceRequestsJSON.length(); i++) {
				JSONObject jo = serviceRequestsJSON.getJSONObject(i);

				slot = jo.getString("service_shift");
				servicePrice = jo.getString("service_price");
				price = jo.getString("price");

				if (slot.equals("Morning")) {

					TextView textView = (TextView) findViewById(R.id.priceMorning);
					textView.setText("Price : " + "\u20B9 "
							+ servicePrice);

				} else if (slot.equals("Afternoon")) {

					TextView textView = (TextView) findViewById(R.id.priceAfternoon);
					textView.setText("Price : " + "\u20B9 "
							+ servicePrice);

				} else if (slot.equals("Evening")) {

					TextView textView = (TextView) findViewById(R.id.priceEvening);
					textView.setText("Price : " + "\u20B9 "
							+ servicePrice);

				}

				// Every row, whatever its shift, overwrites the whole-day label with its "price"
				// value, so the last row's price is the one shown.
				TextView textView = (TextView) findViewById(R.id.priceWholeDay);
				textView.setText("Price : " + "\u20B9 " + price);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the service id and date, shows a progress dialog until the reply, and re-enables all
	 * four slot checkboxes before applying bookings. That reset clears disables left from an
	 * earlier date.
	 */
	private void getSlotByServiceId(final String service_id, final String booking_start_date) {

		final ProgressDialog loading = ProgressDialog.show(this, "Uploading...",
				"Please wait...", false, false);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_GET_AVAILABLE_SLOT, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loading.dismiss();
				// Both outcomes enable every slot; only a reply other than "Booking Not Available"
				// is parsed for bookings.
				if ("Booking Not Available".equals(response)) {
					btnMorning.setEnabled(true);
					btnAfternoon.setEnabled(true);
					btnEvening.setEnabled(true);
					btnWholeDay.setEnabled(true);
				} else {
					btnMorning.setEnabled(true);
					btnAfternoon.setEnabled(true);
					btnEvening.setEnabled(true);
					btnWholeDay.setEnabled(true);
					showJSONSlot(response);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ViewServiceDetailActivity.this,
						error.getMessage(), Toast.LENGTH_LONG).show();
				loading.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("service_id", service_id);
				params.put("booking_start_date", booking_start_date);

				return params;
			}

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Each row's "is_full_day" value names a booked slot and disables the matching checkboxes,
	 * also unchecking them so a stale choice cannot be booked.
	 */
	private void showJSONSlot(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);

			JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

			JSONObject jo;

			String slot;

			for (int i = 0; i < serviceRequestsJSON.length(); i++) {
				jo = serviceRequestsJSON.getJSONObject(i);
				slot = jo.getString("is_full_day");

				// A whole-day booking blocks all four slots; a single booked shift blocks itself
				// and whole day but leaves the other shifts open.
				if (slot.equals("WholeDay")) {

					btnMorning.setEnabled(false);
					btnAfternoon.setEnabled(false);
					btnEvening.setEnabled(false);
					btnWholeDay.setEnabled(false);

					btnWholeDay.setChecked(false);
					btnMorning.setChecked(false);
					btnAfternoon.setChecked(false);
					btnEvening.setChecked(false);

				} else if (slot.equals("Morning")) {
					btnMorning.setEnabled(false);

					btnWholeDay.setEnabled(false);

					btnMorning.setChecked(false);
					btnWholeDay.setChecked(false);

				} else if (slot.equals("Afternoon")) {
					btnAfternoon.setEnabled(false);
					btnWholeDay.setEnabled(false);

					btnAfternoon.setChecked(false);
					btnWholeDay.setChecked(false);

				} else if (slot.equals("Evening")) {
					btnEvening.setEnabled(false);
					btnWholeDay.setEnabled(false);
					btnEvening.setChecked(false);
					btnWholeDay.setChecked(false);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the purpose list with GET and no parameters; errors are only toasted, leaving the
	 * spinner empty.
	 */
	private void getPurpose() {

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				AppConfig.URL_FETCH_BOOKING_PURPOSE,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						showJSONPurpose(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Appends to bookingPurposeArrayList and sets a new adapter; called once from onCreate, so the
	 * list holds one copy of the entries.
	 */
	private void showJSONPurpose(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);

			BookingPurpose bookingPurpose = new BookingPurpose();
			// Index 0 is always this placeholder, the text the booking and menu checks reject as
			// "no purpose chosen".
			bookingPurpose.setPurpose_name("Purpose of Booking");
			bookingPurposeArrayList.add(bookingPurpose);

			JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

			String purpose_name;

			for (int i = 0; i < serviceRequestsJSON.length(); i++) {
				JSONObject jo = serviceRequestsJSON.getJSONObject(i);

				purpose_name = jo.getString("purpose_name");

				BookingPurpose bookingPurpose1 = new BookingPurpose();
				bookingPurpose1.setPurpose_name(purpose_name);

				bookingPurposeArrayList.add(bookingPurpose1);

			}

			purposeSpinner.setAdapter(new ArrayAdapter<BookingPurpose>(this,
					android.R.layout.simple_spinner_dropdown_item,
					bookingPurposeArrayList));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same pattern as getPurpose, for the decoration spinner; only called when searchBy is
	 * "Decoration".
	 */
	private void get_decoration_type() {

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				AppConfig.URL_FETCH_DECORATION_TYPE,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						showJSONDecorationType(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Puts the "Decoration Type" placeholder first, then one entry per row; if parsing fails, the
	 * spinner keeps no adapter.
	 */
	private void showJSONDecorationType(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);

			DecorationType decorationType = new DecorationType();
			decorationType.setDecoration_type("Decoration Type");
			decorationTypeArrayList.add(decorationType);

			JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

			String decoration_type;

			for (int i = 0; i < serviceRequestsJSON.length(); i++) {
				JSONObject jo = serviceRequestsJSON.getJSONObject(i);

				decoration_type = jo.getString("decoration_type");

				DecorationType decorationType1 = new DecorationType();
				decorationType1.setDecoration_type(decoration_type);

				decorationTypeArrayList.add(decorationType1);

			}

			decorationSpinner
					.setAdapter(new ArrayAdapter<DecorationType>(this,
							android.R.layout.simple_spinner_dropdown_item,
							decorationTypeArrayList));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a palette asynchronously from the bundled noimage drawable, not from the loaded
	 * service image, and applies its muted color to the toolbar and status bar scrims.
	 */
	private void dynamicToolbarColor() {

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.noimage);

		Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
			@SuppressWarnings("ResourceType")
			@Override
			public void onGenerated(Palette palette) {
				collapsingToolbarLayout.setContentScrimColor(palette
						.getMutedColor(R.attr.colorPrimary));
				collapsingToolbarLayout.setStatusBarScrimColor(palette
						.getMutedColor(R.attr.colorPrimaryDark));
			}
		});
	}

	/**
	 * Applies the collapsed and expanded title styles to the collapsing toolbar title.
	 */
	private void toolbarTextAppernce() {
		collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
		collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);

	}

	/**
	 * Posts the service id for its amenities behind a progress dialog and passes the reply to
	 * showJSON, which fills the horizontal recycler view.
	 */
	private void getAmenties(final String service_id) {
		final ProgressDialog loading = ProgressDialog.show(this, "Loading Data",
				"Please wait...", false, false);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_FETCH_AMENITIES,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loading.dismiss();
						showJSON(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("service_id", service_id);

				return params;
			}

		};
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Each row becomes an Amenities with a full image URL and a name; the adapter is created once
	 * after the loop, so a parse error leaves the strip without an adapter.
	 */
	private void showJSON(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);

			JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

			String amenity_imageURL, amenity_name;

			for (int i = 0; i < serviceRequestsJSON.length(); i++) {
				JSONObject jo = serviceRequestsJSON.getJSONObject(i);

				amenity_imageURL = jo.getString("amenity_image");
				amenity_name = jo.getString("amenity_name");

				// Every "./" in the returned path is removed before prefixing the web app base, so
				// "./img/a.png" becomes the base followed by "img/a.png".
				String result = amenity_imageURL.replace("./", "");
				String imageUrl = AppConfig.URL_WEB_APP_CONSTANT + result;
				Amenities amenities = new Amenities();

				amenities.setAmenity_image(imageUrl);
				amenities.setAmenity_name(amenity_name);
				listAmenities.add(amenities);

			}

			viewAmenityCustomAdapter = new ViewAmenityCustomAdapter(
					listAmenities, getApplicationContext(), service_id);
			recyclerView.setAdapter(viewAmenityCustomAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the service id for gallery images behind a progress dialog; showJSONGallery adds them
	 * to the gallery layout.
	 */
	private void getGallery(final String service_id) {

		final ProgressDialog loading = ProgressDialog.show(this, "Loading Data",
				"Please wait...", false, false);

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_FETCH_GALLERIES,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loading.dismiss();

						showJSONGallery(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						System.out.println(error.getMessage());
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("service_id", service_id);
				return params;
			}

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Adds one ImageView per row to the gallery layout, each loaded by Picasso and resized to 702
	 * by 400 pixels; images added before a parse error stay.
	 */
	private void showJSONGallery(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);

			LinearLayout layout = (LinearLayout) findViewById(R.id.gallery_slider);

			JSONArray serviceRequestsJSON = jsonObject.getJSONArray("result");

			JSONObject jo;

			for (int i = 0; i < serviceRequestsJSON.length(); i++) {
				jo = serviceRequestsJSON.getJSONObject(i);

				String result = jo.getString("image").replace("./", "");
				String imageUrl = AppConfig.URL_WEB_APP_CONSTANT + result;
				ImageView imageView = new ImageView(this);
				// The view id is just the row index, so the ids start at 0 and can repeat ids used
				// elsewhere in the layout.
				imageView.setId(i);
				imageView.setMaxHeight(200);
				imageView.setPadding(3, 3, 3, 3);
				

				Picasso.with(this).load(imageUrl)
						.resize(702, 400).into(imageView);

				layout.addView(imageView);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the toolbar home button is handled, by acting like Back; other items report false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		if (item.getItemId() == android.R.id.home) {
			result = true;
			onBackPressed();

		}

		return result;
	}

	/**
	 * The selected value is turned into a string and discarded; the spinners are read directly
	 * when booking.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		parent.getItemAtPosition(position).toString();

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Posts the saved mobile number and expects a reply of three comma-separated values:
	 * convenience fee percent, wallet offer percent and wallet amount, as the comment below notes.
	 * A value of exactly "0" only triggers an informational toast. Because walletAmount is set
	 * last, it marks that all three are in place for getPriceCalcInfo.
	 */
	private void getConvenienceFeesWalletData(final String mobile) {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_GET_CONV_FEE_WALLET_DATA,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// response: convenience fee %, wallet offer %, wallet amount
						String[] convenienceFeesWallet = response.split(",");
						
						convenienceFess = convenienceFeesWallet[0];
						walletOfferDisPer = convenienceFeesWallet[1];
						walletAmount = convenienceFeesWallet[2];
						if("0".equals(convenienceFess)){
							Toast.makeText(ViewServiceDetailActivity.this, "Convenience Fees is not configured, Get in touch with HallHub", Toast.LENGTH_SHORT).show();
							convenienceFess = "0";
						}
						if("0".equals(walletOfferDisPer)){
							Toast.makeText(ViewServiceDetailActivity.this, "You are not applicable for wallet offers, Get in touch with HallHub", Toast.LENGTH_SHORT).show();
							walletOfferDisPer = "0";
						}
						if("0".equals(walletAmount)){
							Toast.makeText(ViewServiceDetailActivity.this, "Use Invite and Earn to get wallet amount, Get in touch with HallHub", Toast.LENGTH_SHORT).show();
							walletAmount = "0";
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.getMessage());
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("wallet_user_mobile", mobile);
				return params;
			}

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * Expects six comma-separated values in a fixed order and writes them to the five rating
	 * labels and the review-count label, which also opens the review list.
	 */
	private void getAvgRate(final String service_id) {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_FETCH_AVG_RATE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String[] avgRate = response.split(",");

						String location_rating = avgRate[0];
						String value_for_money = avgRate[1];
						String service_quality = avgRate[2];
						String amenities = avgRate[3];
						String cleanness = avgRate[4];
						String user_review = avgRate[5];

						TextView textViewRating = (TextView) findViewById(R.id.location_rating);
						TextView textViewValueForMoney = (TextView) findViewById(R.id.value_for_money);
						TextView textViewServiceQuality = (TextView) findViewById(R.id.service_quality);
						TextView textViewAmenities = (TextView) findViewById(R.id.amenities);
						TextView textViewCleanness = (TextView) findViewById(R.id.cleanness);
						TextView textViewUserReview = (TextView) findViewById(R.id.user_review);

						textViewRating.setText(location_rating);
						textViewValueForMoney.setText(value_for_money);
						textViewServiceQuality.setText(service_quality);
						textViewAmenities.setText(amenities);
						textViewCleanness.setText(cleanness);
						textViewUserReview.setText(user_review);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.getMessage());
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("service_id", service_id);
				return params;
			}

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

	/**
	 * The whole response body is shown as the description text without parsing.
	 */
	private void getDescription(final String service_id) {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConfig.URL_FETCH_DESCRIPTION,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						String description = response;

						TextView textViewDescription = (TextView) findViewById(R.id.text_description);
						textViewDescription.setText(description);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.getMessage());
						Toast.makeText(ViewServiceDetailActivity.this,
								error.getMessage(), Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("service_id", service_id);
				// Logs the id each time Volley builds the request parameters.
				Log.e("Service id sent", service_id);
				return params;
			}

		};

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);

	}

}
