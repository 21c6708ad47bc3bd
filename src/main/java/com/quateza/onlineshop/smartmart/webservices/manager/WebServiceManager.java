/*
 * Builds and starts every network request the shop app makes against one host, which is read from
 * MyProperties on each call. Callers get the shared manager from getInstance and call one execute
 * method. That method collects form pairs or query values, reads the current user id and
 * authenticity token from the OnlineShop singleton where the endpoint needs them, creates a fresh
 * task object, starts it with the full URL and returns it. It also stores the task in the matching
 * field, replacing the one stored before. Every execute method is synchronized on the one manager,
 * so two threads never build requests through it at the same moment.
 */
package com.quateza.onlineshop.smartmart.webservices.manager;

import android.content.Context;

import com.quateza.onlineshop.smartmart.activities.FilterDialog;
import com.quateza.onlineshop.smartmart.controllers.LogoutAdapter;
import com.quateza.onlineshop.smartmart.globals.MyProperties;
import com.quateza.onlineshop.smartmart.model.CheckoutDescriptor;
import com.quateza.onlineshop.smartmart.model.Department;
import com.quateza.onlineshop.smartmart.model.FilterAnalyzer;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.PayFortManager;
import com.quateza.onlineshop.smartmart.webservices.AddCart;
import com.quateza.onlineshop.smartmart.webservices.AddFavouritesList;
import com.quateza.onlineshop.smartmart.webservices.AddWishlist;
import com.quateza.onlineshop.smartmart.webservices.AddressBookSync;
import com.quateza.onlineshop.smartmart.webservices.AuthenticatorTester;
import com.quateza.onlineshop.smartmart.webservices.BrandsRetriever;
import com.quateza.onlineshop.smartmart.webservices.CancelOrder;
import com.quateza.onlineshop.smartmart.webservices.Checkout;
import com.quateza.onlineshop.smartmart.webservices.DeleteFavouritesList;
import com.quateza.onlineshop.smartmart.webservices.DeleteWishlist;
import com.quateza.onlineshop.smartmart.webservices.DeliveryBoyLocation;
import com.quateza.onlineshop.smartmart.webservices.DepartmentsDataRetriever;
import com.quateza.onlineshop.smartmart.webservices.EditAccount;
import com.quateza.onlineshop.smartmart.webservices.EditOrder;
import com.quateza.onlineshop.smartmart.webservices.EditUserPassword;
import com.quateza.onlineshop.smartmart.webservices.FinalizeOrderCredit;
import com.quateza.onlineshop.smartmart.webservices.GetCartItemsCount;
import com.quateza.onlineshop.smartmart.webservices.ImagesDataRetriever;
import com.quateza.onlineshop.smartmart.webservices.KeywordSearch;
import com.quateza.onlineshop.smartmart.webservices.Login;
import com.quateza.onlineshop.smartmart.webservices.Logout;
import com.quateza.onlineshop.smartmart.webservices.MoveAllToCart;
import com.quateza.onlineshop.smartmart.webservices.OrdersHistoryRetriever;
import com.quateza.onlineshop.smartmart.webservices.ProductDetail;
import com.quateza.onlineshop.smartmart.webservices.ProductsFilter;
import com.quateza.onlineshop.smartmart.webservices.Rate;
import com.quateza.onlineshop.smartmart.webservices.Registration;
import com.quateza.onlineshop.smartmart.webservices.ResetPassword;
import com.quateza.onlineshop.smartmart.webservices.ShopClosed;
import com.quateza.onlineshop.smartmart.webservices.SliderDataRetriever;
import com.quateza.onlineshop.smartmart.webservices.SubDepartmentsDataRetriever;
import com.quateza.onlineshop.smartmart.webservices.SyncCart;
import com.quateza.onlineshop.smartmart.webservices.SyncFavouritesList;
import com.quateza.onlineshop.smartmart.webservices.SyncWishList;
import com.quateza.onlineshop.smartmart.webservices.UpdateCart;
import com.quateza.onlineshop.smartmart.webservices.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds no host or credentials of its own. Host URL, user id and token are looked up again on
 * every call, so a changed host or a newly logged-in user applies from the next request onward.
 */
public class WebServiceManager {
	
	/**
	 * Created by the first getInstance call and then reused for the rest of the process.
	 */
	private static WebServiceManager instance;
	/**
	 * Each task field here keeps the task its method created last. A new call overwrites it, so
	 * the field points only at the most recent request of that kind, and it stays null until that
	 * method first runs.
	 */
	private BrandsRetriever brandsRetriever;
	private DepartmentsDataRetriever departmentsDataRetriever;
	private FinalizeOrderCredit finalizeOrderCredit;
	private ImagesDataRetriever imagesDataRetriever;
	private KeywordSearch keywordSearch;
	private Logout logout;
	private OrdersHistoryRetriever ordersHistoryRetriever;
	private ProductsFilter productsFilter;
	private SliderDataRetriever sliderDataRetriever;
	private SubDepartmentsDataRetriever subDepartmentsDataRetriever;
	private UserInfo userInfo;
	private Registration registration;
	private Login login;
	private ShopClosed shopClosed;
	private Checkout checkout;
	private Rate rate;
	private AddressBookSync addressBookSync;
	private EditAccount editAccount;
	private ProductDetail productDetail;
	private AddWishlist addWishlist;
	private AddFavouritesList addFavouritesList;
	private DeleteFavouritesList deleteFavouritesList;
	private DeleteWishlist deleteWishlist;
	private AddCart addCart;
	private GetCartItemsCount getCartItemsCount;
	private MoveAllToCart moveAlltoCart;
	private EditOrder editOrder;
	private DeliveryBoyLocation deliveryBoyLocation;
	private SyncWishList syncWishList;
	private SyncFavouritesList syncFavouritesList;
	private SyncCart syncCart;
	private AuthenticatorTester authenticatorTester;
	private CancelOrder cancelOrder;
	private EditUserPassword editUserPassword;
	private ResetPassword resetPassword;
	private UpdateCart updateCart;
	 
	/**
	 * Creates the manager on the first call and returns that same object on every later call.
	 */
	public static WebServiceManager getInstance(){
		if(instance == null) {
			instance = new WebServiceManager();
		}
		return instance;
	}
	
	/**
	 * Reads nothing from OnlineShop, so it works with no logged-in user; the e-mail is the only
	 * pair sent.
	 */
	public synchronized ResetPassword executeResetPassword(Context context, String mailStr){
		// Capacity 0 is only the starting size of the list; it grows as each pair is added.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("email", mailStr));
		resetPassword = new ResetPassword(context, params);
		// The trailing "?" belongs to the URL string only; the pairs are not appended to it but go
		// to the task through its constructor.
		resetPassword.execute(MyProperties.getInstance().getHostUrl() + "/reset_password?");
		return resetPassword;
	}
	

	/**
	 * Old password, new password and confirmation are sent exactly as given; nothing here compares
	 * the new password with its confirmation.
	 */
	public synchronized EditUserPassword executeEditUserPassword(Context context,String oldPasswordStr,String newPasswordStr,String retypePasswordStr){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		// The user id and token come from OnlineShop at call time, and getUser() is dereferenced
		// directly, so a user object must already be set.
		params.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		params.add(new BasicNameValuePair("authenticity_token", OnlineShop.getInstance().getAuthenticityToken()));
		params.add(new BasicNameValuePair("old_password",oldPasswordStr));
		params.add(new BasicNameValuePair("password",newPasswordStr));
		params.add(new BasicNameValuePair("password_confirmation", retypePasswordStr));
		editUserPassword = new EditUserPassword(context, params);
		editUserPassword.execute(MyProperties.getInstance().getHostUrl() + "/edit_user_password?");
		return editUserPassword;
	}
	
	/**
	 * The order number is appended to the query without encoding and no pairs are built. For
	 * example, order "R123" gives "/delivery_boy/location?order_number=R123" on the host.
	 */
	public synchronized DeliveryBoyLocation executeFindDeliveryBoy(Context context,String orderNumber){
		deliveryBoyLocation = new DeliveryBoyLocation(context);
		deliveryBoyLocation.execute(MyProperties.getInstance().getHostUrl() + "/delivery_boy/location?order_number="+ orderNumber);
		return deliveryBoyLocation;
	}
	
	
	/**
	 * The order number goes into the path, so "R123" gives "/orders/R123/edit_order". Format,
	 * token and user id travel as pairs.
	 */
	public synchronized EditOrder executeEditOrder(Context context,String orderNumber){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("authenticity_token", OnlineShop.getInstance().getAuthenticityToken()));
		params.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		editOrder = new EditOrder(context, params);
		editOrder.execute(MyProperties.getInstance().getHostUrl() + "/orders/"+orderNumber+"/edit_order");
		return editOrder;
	}
	
	
	/**
	 * Builds the same three pairs as executeEditOrder; only the path ending "cancel_order" and the
	 * task class differ.
	 */
	public synchronized CancelOrder executeCancelOrder(Context context,String orderNumber){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("authenticity_token", OnlineShop.getInstance().getAuthenticityToken()));
		params.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		cancelOrder = new CancelOrder(context, params);
		cancelOrder.execute(MyProperties.getInstance().getHostUrl() + "/orders/"+orderNumber+"/cancel_order");
		return cancelOrder;
	}
	
	
	/**
	 * Carries no product id, only the user, format and token, so the request covers the user's
	 * whole list as the endpoint defines it.
	 */
	public synchronized MoveAllToCart executeMoveAllToCart(Context context){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("authenticity_token", OnlineShop.getInstance().getAuthenticityToken()));
		moveAlltoCart = new MoveAllToCart(context, params);
		moveAlltoCart.execute(MyProperties.getInstance().getHostUrl() + "/wishlist/move_products?");
		return moveAlltoCart;
	}
	
	/**
	 * The task is always created and returned, but it is started only when the user id is above
	 * -1. With id -1 the caller gets a task that was never executed; with id 7 the URL ends
	 * "/get_items_count?user_id=7".
	 */
	public synchronized GetCartItemsCount executeGetCartItemsCount(Context context){
		getCartItemsCount = new GetCartItemsCount(context);
		if (OnlineShop.getInstance().getUser().getId() > -1)
		getCartItemsCount.execute(MyProperties.getInstance().getHostUrl()+ "/get_items_count?user_id="+ OnlineShop.getInstance().getUser().getId());
			
		 return getCartItemsCount;
	}
	
	/**
	 * Unlike most methods here, user id and token come from the caller, not from OnlineShop.
	 * productId is sent as a pair and also handed to the task constructor.
	 */
	public synchronized AddCart executeAddCart(Context context, int productId, int quantity, int userId,String authenticityToken){
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(0);
		nameValuePairList.add(new BasicNameValuePair("product_id", String.valueOf(productId)));
		nameValuePairList.add(new BasicNameValuePair("quantity", String.valueOf(quantity)));
		nameValuePairList.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		nameValuePairList.add(new BasicNameValuePair("format", "json"));
		nameValuePairList.add(new BasicNameValuePair("authenticity_token", authenticityToken));
		addCart=new AddCart(context, nameValuePairList,productId);
		addCart.execute(MyProperties.getInstance().getHostUrl() + "/orders/populate");
		return addCart;
	}
	
	/**
	 * Sends the same four pairs as executeAddFavouritesList, but this task receives only the
	 * context and the pairs, not the product id.
	 */
	public synchronized AddWishlist executeAddWishlist(Context context, int productId, int userId,String authenticityToken){
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("product_id", String.valueOf(productId)));
		nameValuePairList.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		nameValuePairList.add(new BasicNameValuePair("format", "json"));
		nameValuePairList.add(new BasicNameValuePair("authenticity_token", authenticityToken));
		addWishlist=new AddWishlist(context, nameValuePairList);
		addWishlist.execute(MyProperties.getInstance().getHostUrl() + "/create/wished_products");
		return addWishlist;
	}
	
	/**
	 * The product id is both a pair and a separate constructor argument of the task.
	 */
	public synchronized AddFavouritesList executeAddFavouritesList(Context context, int productId, int userId,String authenticityToken){
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(new BasicNameValuePair("product_id", String.valueOf(productId)));
		nameValuePairList.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		nameValuePairList.add(new BasicNameValuePair("format", "json"));
		nameValuePairList.add(new BasicNameValuePair("authenticity_token", authenticityToken));
		addFavouritesList=new AddFavouritesList(context, nameValuePairList,productId);
		addFavouritesList.execute(MyProperties.getInstance().getHostUrl() + "/create/favourite_product");
		return addFavouritesList;
	}
	
	
	/**
	 * isAddedToCart is not sent to the server; it is passed only to the task constructor, together
	 * with productId.
	 */
	public synchronized DeleteWishlist executeDeleteWishlist(Context context, int productId, int userId,String authenticityToken,boolean isAddedToCart){							
		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(0);
		nameValuePairList.add(new BasicNameValuePair("product_id", String.valueOf(productId)));
		nameValuePairList.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		nameValuePairList.add(new BasicNameValuePair("format", "json"));
		nameValuePairList.add(new BasicNameValuePair("authenticity_token", authenticityToken));
		deleteWishlist=new DeleteWishlist(context, nameValuePairList,productId,isAddedToCart);
		deleteWishlist.execute(MyProperties.getInstance().getHostUrl() + "/delete/wishlist");
		return deleteWishlist;
	}
	
	/**
	 * Sends the same four pairs as executeDeleteWishlist, but to "/delete/favourite_list" and with
	 * no flag given to the task.
	 */
	public synchronized DeleteFavouritesList executeDeleteFavouritesList(Context context, int productId, int userId,String authenticityToken){

		ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>(0);
		nameValuePairList.add(new BasicNameValuePair("product_id", String.valueOf(productId)));
		nameValuePairList.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
		nameValuePairList.add(new BasicNameValuePair("format", "json"));
		nameValuePairList.add(new BasicNameValuePair("authenticity_token", authenticityToken));
		deleteFavouritesList=new DeleteFavouritesList(context, nameValuePairList,productId);
		deleteFavouritesList.execute(MyProperties.getInstance().getHostUrl() + "/delete/favourite_list");
		return deleteFavouritesList;
	}
	
	
	/**
	 * Sends eleven pairs: user id and token from OnlineShop, then the nine account fields. Their
	 * list order differs from the argument order. companyStr goes under "company" and birthdateStr
	 * under "birthday". Values go unchanged, including empty strings.
	 */
	public synchronized EditAccount executeEditAccount(Context context,String fnameStr,String lnameStr,String companyStr,String telephoneStr,
							String telephone2Str,String cityStr,String addressStr,String address2Str, String birthdateStr){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		params.add(new BasicNameValuePair("authenticity_token", OnlineShop.getInstance().getAuthenticityToken()));
		params.add(new BasicNameValuePair("first_name",fnameStr));
		params.add(new BasicNameValuePair("last_name",lnameStr));
		params.add(new BasicNameValuePair("phone",telephoneStr));
		params.add(new BasicNameValuePair("phone2",telephone2Str));
		params.add(new BasicNameValuePair("address",addressStr));
		params.add(new BasicNameValuePair("address2",address2Str));
		params.add(new BasicNameValuePair("city", cityStr));
		params.add(new BasicNameValuePair("company", companyStr));
		params.add(new BasicNameValuePair("birthday", birthdateStr));
		editAccount = new EditAccount(context, params);
		editAccount.execute(MyProperties.getInstance().getHostUrl() + "/edit_user_account");
		return editAccount;
		
		
	}
	
	/**
	 * productName reaches only the task and is not in the URL. With productId 42 and userId 7, the
	 * URL ends "/get/product?product_id=42&user_id=7".
	 */
	public synchronized ProductDetail executeGetProductDetail(Context context, int userId, int productId, String productName){
		productDetail = new ProductDetail(context, productId, productName);
		productDetail.execute(MyProperties.getInstance().getHostUrl()+ "/get/product?product_id="+ String.valueOf(productId)+"&user_id="+userId);
		return productDetail;
	}
	
	
	/**
	 * Builds no parameters; only the context and the signup URL reach the task.
	 */
	public synchronized Registration register(Context context){
		registration = new Registration(context);
		registration.execute(MyProperties.getInstance().getHostUrl()+ "/signup");
		return registration;
	}
	
	
	/**
	 * Takes a LogoutAdapter instead of a Context and hands it to the task with the current user's
	 * id, token and format pairs.
	 */
	public synchronized Logout executeLogout(LogoutAdapter logoutAdapter) {
		List<NameValuePair> auth = new ArrayList<NameValuePair>(0);
		auth.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		auth.add(new BasicNameValuePair("authenticity_token", OnlineShop.getInstance().getAuthenticityToken()));
		auth.add(new BasicNameValuePair("format", "json"));
		logout = new Logout(auth, logoutAdapter);
		logout.execute(MyProperties.getInstance().getHostUrl()+ "/logout");
		return logout;
	}
	
	
	/**
	 * The e-mail and password go under the nested form keys shown below, with format json, to
	 * "/login". executeAuthenticatorTester sends the same pairs to the same URL with a different
	 * task class.
	 */
	public synchronized Login executeLogin(Context context, String username, String password){
		ArrayList<NameValuePair> auth = new ArrayList<NameValuePair>(0);
		auth.add(new BasicNameValuePair("spree_user[email]", username));
		auth.add(new BasicNameValuePair("spree_user[password]", password));
		auth.add(new BasicNameValuePair("format", "json"));
		login = new Login(context, auth);
		login.execute(MyProperties.getInstance().getHostUrl() + "/login");
		return login;
	}
	
	/**
	 * The filter criteria reach only the task object; the URL carries just the user id. For user 7
	 * the string reads "/filter?&user_id=7".
	 */
	public synchronized ProductsFilter executeApplyFilter(Context context, FilterAnalyzer filter){
		productsFilter = new ProductsFilter(context, filter);
		productsFilter.execute(MyProperties.getInstance().getHostUrl() + "/filter?"+ "&" + "user_id="+OnlineShop.getInstance().getUser().getId());
		return productsFilter;
		
	}
	
	
	/**
	 * Takes the FilterDialog itself rather than a Context. The department id goes into the query
	 * and to the task constructor.
	 */
	public synchronized BrandsRetriever executeGetBrands(FilterDialog dialog, int departmentId){
		brandsRetriever = new BrandsRetriever(dialog, departmentId);
		brandsRetriever.execute(MyProperties.getInstance().getHostUrl()+ "/brands?department_id="+String.valueOf(departmentId)+"&format=json");
		return brandsRetriever;
	}
	
	
	/**
	 * Sends no user id, so the request is the same for every user.
	 */
	public synchronized DepartmentsDataRetriever executeGetDepartmentsData(Context context) {
		departmentsDataRetriever = new DepartmentsDataRetriever(context);
		departmentsDataRetriever.execute(MyProperties.getInstance().getHostUrl()+ "/departments?format=json");
		return departmentsDataRetriever;
	}
	
	
	
	/**
	 * The temporary order id and order id come from static getters on the payment manager class.
	 * The boolean becomes "true" or "false" through string concatenation, and the user id is
	 * turned into text the same way.
	 */
	public synchronized FinalizeOrderCredit executeFinalizeOrderCredit(Context context,boolean success){
		List<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("temp_order_id",PayFortManager.getTempOrderId()));
		params.add(new BasicNameValuePair("order_id",PayFortManager.getOrderId()));
		params.add(new BasicNameValuePair("user_id",""+OnlineShop.getInstance().getUser().getId()));
		params.add(new BasicNameValuePair("authenticity_token",OnlineShop.getInstance().getAuthenticityToken()));
		params.add(new BasicNameValuePair("format", "json"));	
		params.add(new BasicNameValuePair("payment_operation", ""+success));
		finalizeOrderCredit = new FinalizeOrderCredit(context, params);
		finalizeOrderCredit.execute(MyProperties.getInstance().getHostUrl() + "/finalize_order_credit");
		return finalizeOrderCredit;
	}
	
	
	
	/**
	 * The banner type is fixed as "ipad" in the query, while executeSliderDataRetriever asks for
	 * type "iphone".
	 */
	public synchronized ImagesDataRetriever executeRetrieveImages(Context context) {
		imagesDataRetriever = new ImagesDataRetriever(context);
		imagesDataRetriever.execute(MyProperties.getInstance().getHostUrl() + "/banners?type=ipad&format=json");
		return imagesDataRetriever;
	}
	
	
	/**
	 * pageNo is placed in the URL and also given to the task. searchKey is URL-encoded, so a
	 * search with spaces reaches the server.
	 */
	public synchronized KeywordSearch executeSearchKeywords(Context context,int pageNo, String searchKey) {
		keywordSearch = new KeywordSearch(context, pageNo);
		String keywords;
		try {
			// UTF-8 encoding turns "red shoes" into "red+shoes" and "&" into "%26", so the
			// keywords stay a single query value. A null searchKey makes URLEncoder.encode throw.
			keywords = URLEncoder.encode(searchKey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, the raw key would be used.
			keywords = searchKey;
		}
		// For user 7, page 2 and key "red shoes", this builds
		// "/search?user_id=7&keywords=red+shoes&page=2&format=json" on the host. The page number
		// is given to the task as well.
		keywordSearch.execute(MyProperties.getInstance().getHostUrl()+ "/search?" + "user_id="+OnlineShop.getInstance().getUser().getId()+"&"+ "keywords="+ keywords + "&page=" + pageNo + "&format=json");
		return keywordSearch;
	}
	
	
	/**
	 * Fetches the current user's orders with a plain query URL and no pairs; the user id comes
	 * from OnlineShop at call time.
	 */
	public synchronized OrdersHistoryRetriever executeOrdersHistoryRetriever(Context context) {
		ordersHistoryRetriever = new OrdersHistoryRetriever(context);
		ordersHistoryRetriever.execute(MyProperties.getInstance().getHostUrl()+ "/get/orders?user_id="+OnlineShop.getInstance().getUser().getId()+"&format=json");
		return ordersHistoryRetriever;
	}
	
	
	/**
	 * Asks for slider data of type "iphone" with no user id, so every user gets the same request.
	 */
	public synchronized SliderDataRetriever executeSliderDataRetriever(Context context) {
		sliderDataRetriever = new SliderDataRetriever(context);
		sliderDataRetriever.execute(MyProperties.getInstance().getHostUrl()+ "/home_sliders?type=iphone&format=json");
		return sliderDataRetriever;
	}
	

	/**
	 * dep is dereferenced for its id, so it must not be null. The whole Department object is also
	 * passed to the task.
	 */
	public synchronized SubDepartmentsDataRetriever executeSubDepartmentsDataRetriever(Context context, Department dep) {
		subDepartmentsDataRetriever = new SubDepartmentsDataRetriever(context, dep);
		subDepartmentsDataRetriever.execute(MyProperties.getInstance().getHostUrl()+ "/sub_departments?department_id="+ String.valueOf(dep.getId()) + "&format=json");
		return subDepartmentsDataRetriever;
	}
	
	
	/**
	 * This method and the two sync methods after it share one shape: current user id plus format
	 * json in the query, with only the path and task class changing.
	 */
	public synchronized SyncCart executeSyncCart(Context context) {
		syncCart = new SyncCart(context);
		syncCart.execute(MyProperties.getInstance().getHostUrl()+ "/synchronize/cart?user_id="+OnlineShop.getInstance().getUser().getId()+"&format=json");
		return syncCart;
	}
	
	
	public synchronized SyncFavouritesList executeSyncFavouritesList(Context context) {
		syncFavouritesList = new SyncFavouritesList(context);
		syncFavouritesList.execute(MyProperties.getInstance().getHostUrl()+ "/synchronize/favourite_list?user_id="+OnlineShop.getInstance().getUser().getId()+"&format=json");
		return syncFavouritesList;
	}
	
	
	public synchronized SyncWishList executeSyncWishlist(Context context) {
		syncWishList = new SyncWishList(context);
		syncWishList.execute(MyProperties.getInstance().getHostUrl()+"/synchronize/wishlist?user_id="+OnlineShop.getInstance().getUser().getId()+"&format=json");
		return syncWishList;
	}
	

	/**
	 * The whole cart package is turned into one JSON string by toString and sent under the single
	 * "data" key. dataObj must not be null.
	 */
	public synchronized UpdateCart executeUpdateCart(Context context, JSONObject dataObj){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		params.add(new BasicNameValuePair("authenticity_token", OnlineShop.getInstance().getAuthenticityToken()));		
		params.add(new BasicNameValuePair("data", dataObj.toString()));
		updateCart = new UpdateCart(context, params);
		updateCart.execute(MyProperties.getInstance().getHostUrl() + "/update_cart_package");
		return updateCart;
		
	}
	
	/**
	 * Reads the user id from OnlineShop when called, so the info requested is always for whoever
	 * is set as user at that moment.
	 */
	public synchronized UserInfo executeUserInfo(Context context) {
		userInfo = new UserInfo(context);
		userInfo.execute(MyProperties.getInstance().getHostUrl()+ "/get/user_info?"+ "user_id=" + OnlineShop.getInstance().getUser().getId() + "&format=json");
		return userInfo;
	}
	

	/**
	 * Sends no parameters and no user data; only the context reaches the task.
	 */
	public synchronized ShopClosed executeShopClosed(Context context) {
		shopClosed = new ShopClosed(context);
		shopClosed.execute(MyProperties.getInstance().getHostUrl() + "/closed_shop");
		return shopClosed;
	}
	

	/**
	 * The descriptor builds the pair list from the current user id and token, and is also passed
	 * whole to the task, so the task gets both the object and the pairs made from it.
	 */
	public synchronized Checkout executeCheckout(Context context, CheckoutDescriptor checkoutDescriptor){
		checkout = new Checkout(context, checkoutDescriptor, checkoutDescriptor.getNameValuePairParams(OnlineShop.getInstance().getUser().getId(),OnlineShop.getInstance().getAuthenticityToken()));
		checkout.execute(MyProperties.getInstance().getHostUrl() + "/order_checkout");
		return checkout;
	}
	

	/**
	 * Sends user id, product id and rating as pairs, with format in the URL query instead. The
	 * rating is passed as given, with no range check here.
	 */
	public synchronized Rate executeRate(Context context, int productId, int rating){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(0);
		params.add(new BasicNameValuePair("user_id", String.valueOf(OnlineShop.getInstance().getUser().getId())));
		params.add(new BasicNameValuePair("product_id", String.valueOf(productId)));
		params.add(new BasicNameValuePair("rate", String.valueOf(rating)));

		this.rate = new Rate(context, params);
		this.rate.execute(MyProperties.getInstance().getHostUrl() + "/rate?format=json");
		return this.rate;
	}
	
	
	public synchronized AddressBookSync executeAddressBookSync(Context context) {
		addressBookSync = new AddressBookSync(context);
		// Here user id, token and format all travel in the query string rather than as form pairs.
		addressBookSync.execute(MyProperties.getInstance().getHostUrl()+ "/get_addresses?user_id="+OnlineShop.getInstance().getUser().getId()+"&authenticity_token="+ OnlineShop.getInstance().getAuthenticityToken()+"&format=json");
		return addressBookSync;
	}
	
	
	/**
	 * Builds the same three pairs and uses the same "/login" URL as executeLogin; only the task
	 * class that receives them differs.
	 */
	public synchronized AuthenticatorTester executeAuthenticatorTester(Context context, String username, String password){
		ArrayList<NameValuePair> auth = new ArrayList<NameValuePair>(0);
		auth.add(new BasicNameValuePair("spree_user[email]", username));
		auth.add(new BasicNameValuePair("spree_user[password]", password));
		auth.add(new BasicNameValuePair("format", "json"));
		authenticatorTester = new AuthenticatorTester(context, auth);
		authenticatorTester.execute(MyProperties.getInstance().getHostUrl() + "/login");
		return authenticatorTester;
	}
	
}
