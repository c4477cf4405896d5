package com.meldavo.mis.online;

import static com.meldavo.mis.online.PosRun.await;
import static com.meldavo.mis.online.PosRun.find;
import static com.meldavo.mis.online.PosRun.idle;
import static com.meldavo.mis.online.PosRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meldavo.mis.online.bean.ClientPicBean;
import com.meldavo.mis.online.bean.OrderInforBean;
import com.meldavo.mis.online.core.DealModel;
import com.meldavo.mis.online.core.order.OrderManager;
import com.meldavo.mis.online.core.product.Product;
import com.meldavo.mis.online.fragment.ClientPicFragment;
import com.meldavo.mis.online.print.bluetooth.BluetoothConnect;
import com.meldavo.mis.online.print.bluetooth.BluetoothDeviceListActivity;
import com.meldavo.mis.online.sqlite.MySharedPreferencesEdit;
import com.syrevan.scanqrcode.qrcodereaderview.CameraManager;
import com.syrevan.scanqrcode.qrcodereaderview.QRCodeReaderView;
import com.syrevan.socket.service.ConnectService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import dravara.android.xiaomaijia.R;
import standin.Cashier;
import standin.CustomerDisplay;
import standin.PosHost;

/** The POS app's records, order details and undo, printers, display pictures and order remark, from its start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PosRecordsTest {
	private static final String CASH = "0000000011", CARD = "0000000004";
	private PosRun run;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		DealModel.getInstance().removeAll();
		BluetoothConnect.setConnected(false);
		run = new PosRun();
		main = run.main.get();
	}

	@After
	public void stop() {
		run.stop();
		ClientPicFragment.PATH = "/mnt/usb_storage";
	}

	private static void click(View v) {
		v.performClick();
		idle(100);
	}

	private void click(int id) {
		click(main.findViewById(id));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String printed(String printer) throws Exception {
		File f = new File(main.getFilesDir(), "printer-" + printer + ".txt");
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	private void printedHas(String printer, String text) throws Exception {
		assertTrue(printed(printer), await(() -> printed(printer).contains(text)));
	}

	private ExpandableListView drawer() {
		click(R.id.txt_shopping_deal_function_img);
		return (ExpandableListView) ((ViewGroup) main.findViewById(R.id.right_bar_fragment)).getChildAt(0);
	}

	private void catalogue() throws Exception {
		drawer().expandGroup(1);
		idle(100);
		click(R.id.updateDirectoryBtn);
		assertTrue(await(() -> ((GridView) main.findViewById(R.id.gv_product)).getCount() == 12));
	}

	private void tap(String product) {
		GridView grid = main.findViewById(R.id.gv_product);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((Product) grid.getItemAtPosition(i)).getName().equals(product)) {
				grid.performItemClick(null, i, i);
			}
		}
		idle(100);
	}

	/** Pays the cart at the cashier stand-in (cash, or card through "other pay") and closes the bill. */
	private void pay(String payment) throws Exception {
		Cashier.payNext(payment);
		click(CASH.equals(payment) ? R.id.rl_go_to_pay : R.id.rl_go_to_other_pay);
		assertTrue(await(() -> Cashier.answer(main)));
		Robolectric.buildActivity(BillingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** The Bluetooth printer as the drawer connects it: device list, the paired printer picked, result 200. */
	private void pickPrinter() throws Exception {
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		BluetoothDeviceListActivity list = Robolectric.buildActivity(BluetoothDeviceListActivity.class, pick).setup().get();
		AdapterView<?> devices = list.findViewById(R.id.bt_device_list);
		assertEquals(PosHost.PRINTER_NAME + "\n" + PosHost.PRINTER_MAC, devices.getItemAtPosition(0));
		devices.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(await(BluetoothConnect::isConnected));
	}

	/** The next screen the activity opened: the order details of bill. */
	private static Intent opened(Activity a, String bill) throws Exception {
		assertTrue(await(() -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && i.hasExtra("orderBean");
		}));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailsInforActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(bill, ((OrderInforBean) i.getSerializableExtra("orderBean")).getBillNO());
		return i;
	}

	@Test
	public void salesRecordsSummaryPrintSaveOrderListAndQuery() throws Exception {
		catalogue();
		tap("薯条");
		pay(CASH);
		tap("原味奶茶");
		pay(CARD);
		tap("薯条");
		pay(CASH);
		main.getBluetoothConnect().chooseDevice();
		pickPrinter();
		MySharedPreferencesEdit.getInstancePublic(main).setHardPrinterSelected(true);

		click(R.id.saleRecordButton);
		View screen = main.findViewById(R.id.main_container);
		assertTrue(texts(screen), texts(screen).contains("现金\n2\n12.00\n银行卡\n1\n10.00\n3\n22.00\n"));
		click(R.id.todalyTotalPrintBtn);
		printedHas("builtin", "     现金        2      12.00   \n    银行卡       1      10.00   \n");
		printedHas(PosHost.PRINTER_MAC, "    银行卡       1      10.00   \n");
		printedHas(PosHost.PRINTER_MAC, "     合计        3      22.00   \n");
		// no /mnt/usb_storage or /mnt/external_sd on this host
		click(R.id.todalyTotalSaveBtn);
		assertEquals("未找到U盘或SD卡", ShadowToast.getTextOfLatestToast());
		// a USB stick: the folder the code names, made for the run and removed after it
		File usb = new File("/mnt/usb_storage");
		boolean made = usb.mkdirs();
		try {
			click(R.id.todalyTotalSaveBtn);
			assertEquals("已保存到U盘", ShadowToast.getTextOfLatestToast());
			String saved = new String(Files.readAllBytes(new File(usb, "Koolmis/items.txt").toPath()), StandardCharsets.UTF_8);
			assertTrue(saved, saved.contains("现金\t2\t12.00\r\n银行卡\t1\t10.00\r\n合计\t3\t22.00\r\n"));
		} finally {
			if (made) {
				new File(usb, "Koolmis/items.txt").delete();
				new File(usb, "Koolmis").delete();
				usb.delete();
			}
		}

		List<OrderInforBean> orders = OrderManager.getOrderInforList();
		click(R.id.orderInfromationRadio);
		AdapterView<?> list = main.findViewById(R.id.orderListView);
		assertTrue(await(() -> list.getCount() == 3));
		idle(100);
		assertTrue(texts(list).contains(orders.get(1).getBillNO() + "\n" + orders.get(1).getOrderTime() + "\n10.00\n已成交\n"));
		list.performItemClick(null, 1, 1);
		opened(main, orders.get(1).getBillNO());

		click(R.id.orderInqueryRadio);
		// the query's camera on its surface, previewing
		QRCodeReaderView reader = main.findViewById(R.id.qrdecoderview);
		reader.surfaceCreated(reader.getHolder());
		reader.surfaceChanged(reader.getHolder(), 0, 240, 240);
		assertTrue(previewing(reader));
		int[] keys = { R.id.orderN00, R.id.orderN01, R.id.orderN02, R.id.orderN03, R.id.orderN04, R.id.orderN05,
				R.id.orderN06, R.id.orderN07, R.id.orderN08, R.id.orderN09 };
		for (char c : orders.get(2).getBillNO().toCharArray()) {
			click(keys[c - '0']);
		}
		click(R.id.orderN0Ok);
		opened(main, orders.get(2).getBillNO());
		click(R.id.orderN0D);
		click(R.id.orderN0Ok);
		assertTrue(await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
		// the screen goes to the background within the second after a lookup: the camera stays off till it is back
		run.main.pause();
		idle(1000);
		assertFalse(previewing(reader));
		run.main.resume();
		assertTrue(previewing(reader));

		// a camera frame showing the QR code the receipt carries
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		BitMatrix qr = new QRCodeWriter().encode(orders.get(0).getBillNO(), BarcodeFormat.QR_CODE, 200, 200);
		byte[] frame = new byte[240 * 240 * 3 / 2];
		for (int i = 0; i < 240 * 240; i++) {
			int x = i % 240 - 20, y = i / 240 - 20;
			frame[i] = (byte) (x >= 0 && y >= 0 && x < 200 && y < 200 && qr.get(x, y) ? 20 : 235);
		}
		reader.onPreviewFrame(frame, camera);
		opened(main, orders.get(0).getBillNO());
	}

	@Test
	public void orderDetailsPrintAndUndoAtTheCashier() throws Exception {
		catalogue();
		tap("原味奶茶");
		click(R.id.btn_shopping_cart_prod_attribute);
		click(find(dialog(), "加蜂蜜"));
		click(dialog().findViewById(R.id.attrOkBtn));
		click(R.id.btn_shopping_cart_prod_onSale);
		click(find(dialog(), "立减2元"));
		click(dialog().findViewById(R.id.attrOkBtn));
		tap("薯条");
		pay(CASH);
		List<OrderInforBean> orders = OrderManager.getOrderInforList();
		String bill = orders.get(0).getBillNO();
		main.getBluetoothConnect().chooseDevice();
		pickPrinter();

		click(R.id.saleRecordButton);
		click(R.id.orderInfromationRadio);
		AdapterView<?> list = main.findViewById(R.id.orderListView);
		assertTrue(await(() -> list.getCount() == 1));
		list.performItemClick(null, 0, 0);
		ActivityController<OrderDetailsInforActivity> c = Robolectric.buildActivity(OrderDetailsInforActivity.class,
				opened(main, bill)).setup();
		OrderDetailsInforActivity details = c.get();
		assertTrue(await(() -> text(details, R.id.orderOperatorText).length() > 0));
		assertTrue(texts(details.findViewById(android.R.id.content)).endsWith(bill + "\n" + orders.get(0).getOrderTime()
				+ "\n15.50\n现金\n已成交\n收银员01\n原味奶茶\n加蜂蜜,立减2元\n1\n9.50\n薯条\n1\n6.00\n"));
		click(details.findViewById(R.id.orderDetailsPrintBtn));
		printedHas(PosHost.PRINTER_MAC, "原味奶茶(加蜂蜜/立减2元)\n           1     10.00    9.50");

		click(details.findViewById(R.id.orderDetailsUnDoBtn));
		c.pause().stop();
		assertTrue(Cashier.answer(details));
		c.restart().resume();
		assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
		assertTrue(await(() -> !details.findViewById(R.id.orderDetailsUnDoBtn).isEnabled()));
		assertEquals("已撤销", text(details, R.id.orderStatusText));
		assertTrue(await(() -> OrderManager.getNotSyncOrderList().isEmpty()));
		assertEquals(bill, run.server.orders().get(0).getString("orderNo"));
		assertEquals("2", run.server.orders().get(0).getString("status"));
	}

	@Test
	public void printersTickedInTheDrawer() throws Exception {
		drawer().expandGroup(0);
		idle(100);
		MySharedPreferencesEdit prefs = MySharedPreferencesEdit.getInstancePublic(main);
		click(R.id.rb_print_one);
		assertTrue(prefs.isHardPrinterSelected());
		click(R.id.rb_print_two);
		assertTrue(prefs.isBluetoothPrinterSelected());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择要连接的蓝牙打印机", shadowOf(ask).getMessage().toString());
		click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		pickPrinter();
		idle(100);
		assertEquals("打印机连接成功", ShadowToast.getTextOfLatestToast());
		assertEquals("名称：" + PosHost.PRINTER_NAME, text(main, R.id.connect_name));
		assertEquals("地址：" + PosHost.PRINTER_MAC, text(main, R.id.connect_address));

		click(R.id.rb_print_two);
		assertFalse(prefs.isBluetoothPrinterSelected());
		assertEquals(View.GONE, main.findViewById(R.id.ll_statue).getVisibility());
		assertEquals("打印机连接已断开", ShadowToast.getTextOfLatestToast());
		assertFalse(BluetoothConnect.isConnected());

		click(R.id.rb_print_two);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否连接上次使用的打印机？", shadowOf(ask).getMessage().toString());
		// choosing again and leaving the device list without a pick: no answer to act on
		click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		int toasts = ShadowToast.shownToastCount();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(toasts, ShadowToast.shownToastCount());
		click(R.id.rb_print_two);
		click(R.id.rb_print_two);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(await(BluetoothConnect::isConnected));
		idle(100);
		assertEquals("名称：" + PosHost.PRINTER_NAME, text(main, R.id.connect_name));
	}

	@Test
	public void displayPicturesSentListedAndDeleted() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		for (String name : new String[] { "a.png", "b.jpg", "c.png", "notes.txt" }) {
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), name.endsWith("jpg") ? "jpg" : "png",
					new File(dir, name));
		}
		ClientPicFragment.PATH = dir.getPath();
		ExpandableListView drawer = drawer();
		drawer.performItemClick(null, 2, drawer.getItemIdAtPosition(2));
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		View page = setting.findViewById(R.id.settingLayout);
		GridView files = page.findViewById(R.id.picExternalGridView);
		GridView stored = page.findViewById(R.id.picGridView);
		assertTrue(await(() -> files.getCount() == 3));
		idle(100);
		click(files.getChildAt(0));
		click(files.getChildAt(2));
		click(page.findViewById(R.id.clientPicButton));
		assertTrue(await(() -> stored.getCount() == 2));
		String sent = ((ClientPicBean) stored.getItemAtPosition(0)).getUrl();
		for (int i = 0; i < 2; i++) {
			String url = ((ClientPicBean) stored.getItemAtPosition(i)).getUrl();
			assertNotNull(url, CustomerDisplay.waitFor("koolmis_action_send_pic■" + url + "▼", 15000));
		}

		assertTrue(await(() -> ConnectService.isConnected));
		idle(100);
		click(stored.getChildAt(0).findViewById(R.id.clientdeleteBtn));
		assertEquals(1, stored.getCount());
		String deleted = CustomerDisplay.waitFor("koolmis_action_delete_pic", 15000);
		assertTrue(deleted, deleted.contains(new File(sent).getName() + "\"}▼■"));

		CustomerDisplay.stop();
		assertTrue(await(() -> !ConnectService.isConnected));
		idle(100);
		click(stored.getChildAt(0).findViewById(R.id.clientdeleteBtn));
		assertEquals("副屏未连接", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored.getCount());
	}

	@Test
	public void orderRemarkFromLongClickIsPrintedOnTheReceipt() throws Exception {
		catalogue();
		tap("薯条");
		main.findViewById(R.id.salelisttotalmoney).performLongClick();
		idle(100);
		((EditText) dialog().findViewById(R.id.remarkSitEdit)).setText("8");
		((EditText) dialog().findViewById(R.id.remarkTextEdit)).setText("少盐\n打包");
		click(dialog().findViewById(R.id.remarkOkBtn));
		main.getBluetoothConnect().chooseDevice();
		pickPrinter();
		pay(CASH);
		printedHas(PosHost.PRINTER_MAC, "桌号: 8\n备注: 少盐\r      打包\n");
	}

	@Test
	public void backFromTheRecordsToTheSaleScreen() throws Exception {
		catalogue();
		tap("薯条");
		click(R.id.saleRecordButton);
		assertNotNull(main.findViewById(R.id.todalyTotalSaveBtn));
		assertNull(main.findViewById(R.id.gv_product));

		main.onBackPressed();
		idle(100);
		assertNull(main.findViewById(R.id.todalyTotalSaveBtn));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(12, ((GridView) main.findViewById(R.id.gv_product)).getCount());
		assertEquals("￥6.00", text(main, R.id.txt_shopping_cat_total_money));
		tap("原味奶茶");
		assertEquals("￥16.00", text(main, R.id.txt_shopping_cat_total_money));
		pay(CASH);
		assertEquals("16.00", OrderManager.getOrderInforList().get(0).getOrderAmount());

		// the records again, then Back twice on the sale screen: the exit notice, then the exit
		click(R.id.saleRecordButton);
		assertTrue(texts(main.findViewById(R.id.main_container)).contains("现金\n1\n16.00\n"));
		main.onBackPressed();
		idle(100);
		assertNotNull(main.findViewById(R.id.gv_product));
		main.onBackPressed();
		assertEquals(main.getString(R.string.notice_exsit), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		main.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Whether the camera behind reader is previewing. */
	private static boolean previewing(QRCodeReaderView reader) throws Exception {
		Field camera = CameraManager.class.getDeclaredField("camera");
		camera.setAccessible(true);
		return shadowOf((Camera) camera.get(reader.getCameraManager())).isPreviewing();
	}

	private View dialog() {
		return ((DialogFragment) main.getFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow()
				.getDecorView();
	}
}
