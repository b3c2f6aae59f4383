/*
 * Holds the app's server endpoints and shared string constants. Each URL is built once, when the
 * class is first initialized, by appending a controller/method path to main_url. main_url comes
 * from the main_url system property, or a fixed default when that property is unset. The fields
 * are public and static, and all of the URLs are non-final, so callers read them directly.
 * getEmptyString is the only method and turns a value that arrives as null or as the text "null"
 * into an empty string.
 */
package com.lorvonor.xform.ready2events;

public class AppConfig {
    /**
     * main_url is read once at class initialization, and reassigning it later updates none of the
     * URLs below, since each was concatenated when the class loaded. It must stay declared above
     * them: Java runs static initializers in textual order and rejects a forward reference by
     * simple name.
     */
    public static String main_url = System.getProperty("main_url", "http://backend.example/service/");

    public static String URL_LOGIN = main_url+"LoginController/login_for_app";
    public static String URL_REGISTRATION = main_url+"LoginController/registration_for_app";
    public static String URL_GET_REGISTRATION_DETAILS= main_url+"LoginController/get_registration_details";
    public static String URL_FETCH_CITY_DATA= main_url+"CityController/get_city";
    public static String URL_SEND_REGISTER_INFO = main_url+"UserController/add_user";
    /**
     * Lawn and hall lookups come both unfiltered and in a by-city form that points at a separate
     * method on the same controller.
     */
    public static String URL_FETCH_LAWN_DATA = main_url+"LawnController/get_lawns";
    public static String URL_FETCH_LAWN_BY_CITY_DATA = main_url+"LawnController/get_lawns_by_city";
    public static String URL_FETCH_HALL_DATA = main_url+"HallController/get_halls";
    public static String URL_FETCH_HALL_BY_CITY_DATA = main_url+"HallController/get_halls_by_city";
    public static String URL_GET_NOTIFICATIONS= main_url+"NotificationController/get_notification";
    public static String URL_GET_SINGLE_NOTIFICATIONS= main_url+"NotificationController/get_single_notification";
    public static String URL_GET_LIST_YOUR_BUSINESS = main_url+"BusinessController/register_your_business";
    public static String URL_GET_THALI = main_url+"BusinessController/get_thali_by_caterer";
    public static String URL_SAVE_EDIT_REGISTRATION_DATA = main_url+"UserController/save_edit_registration_data";

    /**
     * The empty-string prefix only forces string concatenation, so the value is equal to main_url
     * itself.
     */
    public static String URL_WEB_APP_CONSTANT = ""+main_url;

    /**
     * These two service listings differ only in the ServiceController method they point at, one
     * filtered by category and the other by city.
     */
    public static String URL_FETCH_SERVICE_DATA_BY_CATEGORY = main_url+"ServiceController/get_service_by_category";

    public static String URL_FETCH_SERVICE_DATA_BY_CITY = main_url+"ServiceController/get_service_by_city";

    /**
     * These are the amenity reads. The add and delete endpoints that AmenityCustomAdapter posts to
     * are URL_ADD_AMENITIES_BY_SERVICE_ID and URL_DELETE_AMENITIES_BY_SERVICE_ID further down.
     */
    public static String URL_FETCH_AMENITIES = main_url+"AmenitiesController/get_app_amenities_service_by_name";
    public static String URL_FETCH_AMENITIES_MASTER = main_url+"AmenitiesController/get_app_amenities_all";
    public static String URL_FETCH_SORT_SERVICES_BY_PRICE = main_url+"ServiceController/get_sorted_service_by_price";
    public static String URL_FETCH_SORT_SERVICES_BY_PRICE_ALL_SERVICES = main_url+"ServiceController/get_sorted_service_by_price_all_services";
    public static String URL_FETCH_GALLERIES = main_url+"GalleryController/get_app_gallery_service_by_id";

    public static String URL_FETCH_SEARCH_CITY_DATA = main_url+"CityController/get_city_search_any_city";
    public static String URL_FETCH_SERVICE_CATEGORY = main_url+"ServiceCategoryController/get_servicecategory";

    public static String URL_FETCH_THALI_NAME = main_url+"ThaliController/get_thali_name";

    public static String URL_GET_THALI_MENU= main_url+"ThaliDetailController/get_thali_menu_by_thali_id";

    public static String URL_GET_BUSINESS_BY_MOBILE= main_url+"BusinessController/get_busniess_by_mobile";

    public static String URL_ADD_GALLERY = main_url+"GalleryController/add_app_gallery_service_by_id";

    public static String URL_GET_ADVERTISEMENT = main_url+"AdvertisementController/get_advertisement";
    public static String URL_GET_R2EBANNERS_APP= main_url+"R2EBannerController/get_r2ebanners_app";


    /**
     * The add, get and edit service price entries are three methods on one controller, so one base
     * path must stay in step for all of them.
     */
    public static String URL_ADD_SERVICE_PRICE= main_url+"ServiceController/add_service_price";
    public static String URL_GET_SERVICE_PRICE= main_url+"ServiceController/get_service_price";
    public static String URL_EDIT_SERVICE_PRICE= main_url+"ServiceController/edit_service_price";


    /**
     * The wishlist entries include two separate remove methods, remove_wishlist and
     * remove_wishlist_service, which are distinct endpoints and not aliases.
     */
    public static String URL_ADD_WISHLIST= main_url+"ServiceController/add_wishlist";
    public static String URL_GET_WISHLIST_COUNT= main_url+"ServiceController/get_wishlist_count";
    public static String URL_REMEOVE_WISHLIST= main_url+"ServiceController/remove_wishlist";
    public static String URL_FETCH_SERVICE_DATA_WISHLIST_BY_MOBILE = main_url+"ServiceController/get_all_service_wishlist_by_mobile";
    public static String URL_REMEOVE_WISHLIST_WITH_SERVICE = main_url+"ServiceController/remove_wishlist_service";
    public static String URL_FETCH_THALI_NAME_VEG_NONVEG = main_url+"ThaliController/get_thali_name_veg_non_veg";

    public static String URL_ADD_RATE_REVIEW = main_url+"ServiceController/add_rate_review";
    public static String URL_ADD_BOOKING = main_url+"BookingController/add_booking";
    /**
     * This URL ends with a slash, unlike most entries, so anything a caller appends becomes a
     * further path segment instead of running into the method name. For a value v it gives
     * main_url + "BookingController/get_booking_by_mobile/" + v, and every other URL here that
     * ends in a slash works the same way.
     */
    public static String URL_GET_BOOKING_BY_MOBILE= main_url+"BookingController/get_booking_by_mobile/";
    /**
     * AmenityCustomAdapter.addAmenity posts here with the form fields amenity_name_id and
     * service_id.
     */
    public static String URL_ADD_AMENITIES_BY_SERVICE_ID= main_url+"AmenitiesController/add_app_amenity_service_by_id";

    public static String URL_AMENITIES_CHECK= main_url+"AmenitiesController/app_amenity_check";

    public static String URL_FETCH_ALL_AMENITIES = main_url+"AmenitiesController/get_all_amenities";

    public static String URL_FETCH_SERVICE_DATA = main_url+"ServiceController/get_service_data";

    public static String URL_FETCH_BOOKING_PURPOSE = main_url+"BookingPurposeController/get_purpose";

    public static String URL_GET_AVAILABLE_SLOT = main_url+"BookingController/get_available_slot";

    /**
     * State, city and location each have their own CityController method;
     * URL_FETCH_LOCATION_BY_CITY_ID further down is a separate method from get_location_app.
     */
    public static String URL_FETCH_STATE = main_url+"CityController/get_state_app";
    public static String URL_FETCH_CITY = main_url+"CityController/get_city_app";

    public static String URL_FETCH_LOCATION = main_url+"CityController/get_location_app";

    public static String URL_FETCH_DECORATION_TYPE = main_url+"BookingPurposeController/get_decoration_type";

    public static String URL_FETCH_MIN_MAX = main_url+"ServiceController/get_min_max_capacity";

    public static String URL_FETCH_MASTER_MENU = main_url+"ThaliController/get_thali_menu_master_item_app";

    public static String URL_FETCH_COUNT = main_url+"BannerController/get_count";

    public static String URL_GET_DEAL = main_url+"BannerController/get_offers_app";

    public static String URL_ADD_REFERRAL = main_url+"UserController/add_referral_code";

    public static String URL_ADD_BOOKING_BY_MERCHANT = main_url+"BookingController/add_booking_by_merchant";

    public static String URL_GET_SERVICE_OFFER_PRICE = main_url+"ServiceController/get_service_offer_price_by_service_name";

    public static String URL_GET_DEAL_SERVICE_OFFER = main_url+"ServiceController/get_deal_service_offer";

    public static String URL_REVIEW_ENABLE_BUTTON = main_url+"ServiceController/add_review_enable_check";

    public static String URL_GET_CONV_FEE_WALLET_DATA = main_url+"OfferController/get_conv_fee_wallet_data";

    public static String URL_FETCH_LOCATION_BY_CITY_ID = main_url+"CityController/get_location_by_city_id_app";
    public static String URL_FETCH_AVG_RATE = main_url+"ServiceController/get_avg_rate";
    public static String URL_FETCH_REVIEW_BY_SERVICE_ID = main_url+"ServiceController/get_review_by_service_id";
    public static String URL_REMEOVE_GALLERY_IMAGE = main_url+"GalleryController/remove_gallery_image";
    public static String URL_FETCH_OFFER_SERVICE_DATA = main_url+"ServiceController/get_offer_services_data_app";

    public static String URL_ADD_THALI = main_url+"ThaliDetailController/add_thali";

    public static String URL_GET_ALL_THALI_BY_SERVICE_ID= main_url+"ThaliDetailController/get_thali/";

    public static String URL_FETCH_LOCATION_LIST_BUSINESS_BY_CITY_ID = main_url+"CityController/get_location_list_for_busness";

    public static String URL_FETCH_USER_DATA = main_url+"UserController/get_user_data_by_mobile";

    public static String URL_ADD_CUSTOMER_THALI = main_url+"ThaliDetailController/add_customer_thali";

    public static String URL_DELETE_THALI = main_url+"ThaliController/remove_thali_service";

    public static String URL_CANCEL_BOOKING = main_url+"BookingController/cancel_booking";

    public static String URL_GET_BOOKING_BY_SERVICE_ID= main_url+"BookingController/get_merchant_booking";

    public static String URL_FETCH_DESCRIPTION = main_url+"ServiceController/get_description_by_service_cat";

    public static String URL_DELETE_MERCHANT_BOOKING = main_url+"BookingController/cancel_merchant_booking";

    /**
     * AmenityCustomAdapter.deleteAmenity posts here with the same two form fields it uses for the
     * add call.
     */
    public static String URL_DELETE_AMENITIES_BY_SERVICE_ID = main_url+"AmenitiesController/delete_amenity_service_by_id";

    public static String URL_ADD_BOOKING_CATERER = main_url+"BookingController/add_booking_caterer";

    public static String URL_FETCH_GALLERIES1 = main_url+"GalleryController/get_app_gallery_service_by_name";

    /**
     * From here most entries point at controllers whose names begin with A_, still under the same
     * main_url.
     */
    public static String URL_LOGIN_WITH_OTP = main_url+"A_LoginController/login_user";

    public static String URL_SEND_ENQUIRE = main_url+"A_EnquiriesController/add_enquiries_details";

    public static String URL_MY_BOOKING_INSTALLMENTWISE = main_url+"A_BookingController/get_booking_details";

    public static String URL_REGISTRATION_NEW= main_url+"A_LoginController/register_user";

    public static String URL_ENQURYDETAILS = main_url+"A_BookingController/get_enquiry_details";
    /**
     * Both this URL and the two after it end in a slash, so a value v appended to this one yields
     * main_url + "A_EnquiriesController/get_enquiries_details/" + v.
     */
    public static String URL_MYENQIUEYDETAILS = main_url+"A_EnquiriesController/get_enquiries_details/";
    public static String URL_CHECk_PROFILE = main_url+"A_LoginController/check_is_user_profile_update/";
    public static String URL_GET_CUSTOMER_PROFILE= main_url+"A_LoginController/get_customer_profile/";

    /**
     * This resolves to exactly the same string as URL_ADD_BOOKING, so both names reach one
     * endpoint.
     */
    public static String URL_BOOKING_HALL= main_url+"BookingController/add_booking";

    public static String URL_FETCH_PACKAGE_NAME = main_url+"A_PackageController/get_all_package";

    public static String URL_INSTALLMENT= main_url+"BookingController/get_customer_booking_installments";

    public static String URL_PACKAGE_DETAILS= main_url+"A_PackageController/get_package_details";

    public static String URL_GET_PACKAGE_DATA= main_url+"A_PackageController/get_package_Data/";

    public static String URL_BOOKING_DECORATION= main_url+"BookingController/add_decoration_booking";

    /**
     * Like the other slash-terminated URLs, the installment, cash-data, security-code and
     * add-money entries expect a trailing path segment to be appended.
     */
    public static String URL_INSTALLMENT_URL= main_url+"BookingController/get_cust_inst_det/";

    public static String URL_SEND_CASH_PICKUP= main_url+"BookingController/add_cashpickup_installment";

    public static String URL_SEND_CUSTOMER_ENQUIRY= main_url+"A_EnquiriesController/send_customer_enquiry";

    public static String URL_INSTALLMENT_DATA= main_url+"BookingController/get_admin_cash_data/";

    public static String URL_VALIDATE_CODE= main_url+"BookingController/validate_security_code/";

    public static String URL_ADD_MONEY= main_url+"BookingController/update_installment_paid/";

    /**
     * These package creation and management entries all sit under A_PackageController. Of them,
     * sub_dec_type_data, viewPackages and viewPackagesDetails end in a slash and take an appended
     * segment.
     */
    public static String URL_VERIFY_PACKAGE= main_url+"A_PackageController/is_package_name_unique";

    public static String URL_CREATE_PACKAGE= main_url+"A_PackageController/add_temp_package";

    public static String URL_SUB_DECORATION_FIELD= main_url+"A_PackageController/sub_dec_type_data/";

    public static String URL_ADD_PACKAGE= main_url+"A_PackageController/insert_package";

    public static String URL_SUBMIT_PACKAGE= main_url+"A_PackageController/submit_package";

    public static String URL_VIEW_PACKAFE= main_url+"A_PackageController/viewPackages/";

    public static String URL_PACKAGE_DETAILS_CUST= main_url+"A_PackageController/viewPackagesDetails/";

    /**
     * Like URL_WEB_APP_CONSTANT, this is main_url with no path appended.
     */
    public static String URL_IS_MOBILE_EXISTS= ""+main_url;

    public static String URL_SUBMIT_CUSTOMIZE_PACKAGE= main_url+"A_PackageController/customize_package";

    public static String URL_FOR_DELETE= main_url+"A_PackageController/delete_package";

    // Returns an empty string for null or the literal "null", otherwise the input
    public static String getEmptyString(String inputString) {
        // Worked cases: null gives "", "null" gives "", "NULL" comes back unchanged because the
        // match is case-sensitive, and any other text, including an empty string, is returned as
        // is. Putting the literal first in equals avoids dereferencing the input.
        if (inputString == null) {
            return "";
        } else if ("null".equals(inputString)){
            return "";
        } else {
            return inputString;
        }
    }

    /**
     * VIEWD_STATUS and URL_SEND_REMARK are mutable and stay null, the default for a static
     * reference, until code assigns them. Unlike the URLs above, neither is built from main_url.
     */
    public static String VIEWD_STATUS;
    /**
     * These labels are final compile-time constants, so Java inlines them into the code that uses
     * them, and changing one requires recompiling those callers.
     */
    public static final String DECORATION = "Decoration";
    public static final String LAWN = "Lawn";
    public static final String HALL = "Hall";
    public static final String PACKAGE = "Package";
    public static final String CATERER = "Caterer";
    public static String URL_SEND_REMARK;
    public static final String NOTIFICATIONS = "Notifications";
}
