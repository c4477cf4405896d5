/*
 * Turns restaurant orders and a daily sales summary into receipt text for a printer reached
 * through PrinterInstance. print and printDetails follow the same opening steps. They print the
 * merchant name from the logged-in user bean, then any table number and remark. Next come the
 * column header from printColumeName and, for each order line, a name line with the bracketed
 * suffix from getSubAttriStr plus a row of count, unit price and subtotal. After the rows, print
 * adds the total, cash or card lines read from the PayManager singleton, the bill serial, cashier,
 * print time and a QR code of the serial; printDetails instead adds the serial, trade type,
 * cashier, time and order status as label/value pairs. printToadySumarizedMsg prints one row per
 * summary bean and a totals row built from running sums.
 */
package com.meldavo.mis.online.print.bluetooth;

import com.android.print.sdk.Barcode;
import com.android.print.sdk.PrinterInstance;
import com.meldavo.mis.online.bean.TodaySumarizedBean;
import com.meldavo.mis.online.core.order.Onsale;
import com.meldavo.mis.online.core.order.OrderContentData;
import com.meldavo.mis.online.core.order.OrderData;
import com.meldavo.mis.online.core.product.ProductSubAttribute;
import com.meldavo.mis.online.util.BasicArithmetic;
import com.meldavo.mis.online.util.CloudPosApp;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MoneyInputer;
import com.meldavo.mis.online.util.MyLog;
import com.meldavo.mis.online.util.NumberFormater;
import com.meldavo.mis.online.util.Printer.PrinterHelper;
import com.meldavo.mis.online.util.pay.PayBase;
import com.meldavo.mis.online.util.pay.PayManager;

import java.util.LinkedList;
import java.util.List;

import dravara.android.xiaomaijia.R;

/**
 * Holds no instance fields: each method builds its own PrinterHelper, and print and printDetails
 * each build their own MoneyInputer, so no receipt data carries over from one call to the next
 * inside this class.
 */
public class HallFoodPrinterOld{
	

    /**
     * Receipt modes. The value in a method's local mode picks which status label prints under the
     * merchant name (none for NORMAL_MODE). It also picks whether the totals and footer run:
     * HANGUP_MODE and ALREADYUND_MODE get only a rule and the bill number.
     */
    public static final int NORMAL_MODE = 0;

    // after add dishes
    public static final int ADDTIONAL_MODE = 1;

    public static final int HANGUP_MODE = 2;

    public static final int REFUND_MODE = 3;

    public static final int ALREADYUND_MODE = 4;

    public static final int SALENEEDREVERSE = 5;

    public static final int SALEVOIDNEEDREVERSE = 6;

    /**
     * Padded header texts (item, quantity, unit price, subtotal), a star rule and the total label;
     * the leading and trailing spaces pad each heading to a fixed width on the slip.
     */
    protected static final String TAG_ITEM_1 = "项目        ";
    protected static final String TAG_ITEM_2 = "数量";
    protected static final String TAG_ITEM_3 = "    单价";
    protected static final String TAG_ITEM_4 = "    小计";
    protected static final String TAG_SEPARATOR = "********************************";
    protected static final String TAG_TOTAL = "总计：";

    /**
     * Prints the customer receipt for mOrderData. The merchant and cashier names come from
     * CloudPosApp's user bean, and the cash received, change or card amount come from PayManager
     * at the moment of printing, so that singleton should already hold the figures of this sale
     * when this is called.
     */
    public void print(PrinterInstance mPrinter, OrderData mOrderData){
        mPrinter.init();
        PrinterHelper mPrinterHelper = new PrinterHelper();
        MyLog.e("-------开始打印");
        // mode is a local set to NORMAL_MODE, and every mode test below is evaluated against it.
        // As a result the status label chain prints nothing, the full totals block runs, and the
        // payment lines are considered.
        int mode = NORMAL_MODE;
        if (mode == HANGUP_MODE) {// 挂单
            printHangupOrder(mPrinter, mOrderData, mode);

        } else {
            // 商户信息
            mPrinter.setPrinter(13, 1);
            // Only the merchant name is printed with setFont(1, 1, 1, 0); the reset right after
            // returns the rest of the slip to the plain setting.
            mPrinter.setFont(1, 1, 1, 0);
            mPrinter.printText(CloudPosApp.getInstance().getUserBean().getMerchName());
            mPrinter.setFont(0, 0, 0, 0);

            // 挂单情况标注
            mPrinter.setPrinter(1, 2);

            // At most one status label prints; each is followed by setPrinter(1, 1), as every
            // other text line on the slip is.
            if (mode == HANGUP_MODE) {// 挂单
                mPrinter.printText(Common.getString(R.string.hangup));
                mPrinter.setPrinter(1, 1);
            } else if (mode == ADDTIONAL_MODE) {// 加菜
                mPrinter.printText(Common.getString(R.string.re_app));
                mPrinter.setPrinter(1, 1);
            } else if (mode == REFUND_MODE) { // 退款
                mPrinter.printText(Common.getString(R.string.me_salevoid));
                mPrinter.setPrinter(1, 1);
            } else if (mode == ALREADYUND_MODE) { //撤销后退款
                mPrinter.printText(Common.getString(R.string.voidandrefund));
                mPrinter.setPrinter(1, 1);
            } else if (mode == SALENEEDREVERSE) { // 消费需要冲正
                mPrinter.printText(Common.getString(R.string.sale_need_reverse));
                mPrinter.setPrinter(1, 1);
            } else if (mode == SALEVOIDNEEDREVERSE) { //消费撤销需要冲正
                mPrinter.printText(Common.getString(R.string.void_need_reverse));
                mPrinter.setPrinter(1, 1);
            }

            // 桌号
            // 订单备注
            if (mOrderData.getOrderRemark() != null) {
                // Only the remark object is null-checked; the table number prints when non-empty.
                // Line breaks inside it become a carriage return followed by spaces, so
                // continuation lines start indented under the value, e.g. "A\nB" becomes "A\r
                // B".
                if (!mOrderData.getOrderRemark().getSitIndex().isEmpty()) {
                    mPrinter.printText(Common.getString(R.string.sit_index)
                            + ": "
                            + mOrderData.getOrderRemark().getSitIndex()
                            .replace("\r\n", "\r      ")
                            .replace("\r", "\r      ")
                            .replace("\n", "\r      "));
                    mPrinter.setPrinter(1, 1);
                }

                // The remark text gets the same break handling as the table number and prints only
                // when non-empty.
                if (!mOrderData.getOrderRemark().getRemark().isEmpty()) {
                    mPrinter.printText(Common.getString(R.string.remark)
                            + ": "
                            + mOrderData.getOrderRemark().getRemark()
                            .replace("\r\n", "\r      ")
                            .replace("\r", "\r      ")
                            .replace("\n", "\r      "));
                    mPrinter.setPrinter(1, 1);
                }

            }

            // 商品名称，单价，数量，小计
            printColumeName(mPrinter);

            // Spaced dashed rule separating the header block from the first item.
            mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                    , 1, false));
            mPrinter.setPrinter(1, 1);

            // One MoneyInputer serves every amount on the slip. Each setMoney replaces its value,
            // so a getMoney call returns the formatting of the most recent setMoney only.
            MoneyInputer mMoneyInputer = new MoneyInputer();
            for (int i = 0; i < mOrderData.getOrderContentList().size(); i++) {
                String output;
                String dishName = mOrderData.getOrderContentList().get(i).getProduct().getName();
                // A line with productId 0 whose remark is non-null and non-empty prints the remark
                // as its name. For example, a custom line with remark "Tea" prints "Tea"; all
                // other lines keep the product name.
                if(mOrderData.getOrderContentList().get(i).getProductId()==0&&mOrderData.getOrderContentList().get(i).getmOrderContentRemark()!=null&&mOrderData.getOrderContentList().get(i).getmOrderContentRemark().getRemark()!=null
                        &&!mOrderData.getOrderContentList().get(i).getmOrderContentRemark().getRemark().isEmpty()) {
                    dishName = mOrderData.getOrderContentList().get(i).getmOrderContentRemark().getRemark();
                }
                // The bracketed attribute/promotion suffix is appended with no space: name
                // "Noodles" plus "(Mild)" gives "Noodles(Mild)", and an empty suffix leaves the
                // name unchanged.
                String dishSubAttr = getSubAttriStr(mOrderData.getOrderContentList().get(i));
                output = dishName + dishSubAttr;

                // The name takes a line of its own with format 0 and the figures follow on the
                // next line, so the length of a name does not shift the number columns.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(output, 0, false));
                mPrinter.setPrinter(1, 1);

                // 数量 单价 小计
                List<PrinterHelper.PrintPare> tmplist = new LinkedList<PrinterHelper.PrintPare>();
                // Figures row: a blank first column, then count, unit price and subtotal, each 8
                // wide. This matches the four 8-wide headings from printColumeName, so each value
                // sits under its heading.
                tmplist.add(mPrinterHelper.new PrintPare(" ", 8));
                tmplist.add(mPrinterHelper.new PrintPare(String.valueOf(mOrderData
                        .getOrderContentList().get(i).getCount()), 8));
                mMoneyInputer.setMoney(mOrderData.getOrderContentList().get(i).
                        getOnePrice());
                // The unit price column uses the product's own price; a productId 0 line, printed
                // under its remark name, uses its one-price. The subtotal column is formatted by
                // MoneyInputer from getItemAmount().
                String unitPrice = NumberFormater.currencyFormat(mOrderData.getOrderContentList().get(i).getProductId() == 0
                        ? mOrderData.getOrderContentList().get(i).getOnePrice() : mOrderData.getOrderContentList().get(i).getProduct().getPrice());
                tmplist.add(mPrinterHelper.new PrintPare(unitPrice, 8));
                // The subtotal is printed as stored by getItemAmount and is not recomputed here
                // from count and unit price, so the two columns need not multiply out.
                mMoneyInputer.setMoney(mOrderData.getOrderContentList().get(i).
                        getItemAmount());
                String tmpStr = mMoneyInputer.getMoney();

                tmplist.add(mPrinterHelper.new PrintPare(tmpStr, 8));

                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(tmplist, 1, false));
                mPrinter.setPrinter(1, 1);
            }

            // HANGUP_MODE and ALREADYUND_MODE take the short branch at the end; every other mode
            // prints totals, payment lines, footer and the QR code.
            if ((mode != HANGUP_MODE && mode != ALREADYUND_MODE)) {
                // 菜肴份数与合计金额
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                        , 1, false));
                mPrinter.setPrinter(1, 1);

                // The order total comes from getAmount as a string, is formatted by MoneyInputer,
                // and is printed as a label and value with format 3 under setFont(1, 0, 0, 0).
                mMoneyInputer.setMoney(mOrderData.getAmount());
                String tmpStr = mMoneyInputer.getMoney();

                // 合计
                mPrinter.setFont(1, 0, 0, 0);
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.totalprice) + ":",
                        tmpStr, 3, false));

                // Payment lines print only in NORMAL_MODE. Cash with a non-zero total prints money
                // received and change, while a total equal to "0.00" prints neither. Card payment
                // (PAY_BY_MSR) prints only the amount received, and any other pay type prints no
                // payment line.
                if (mode == NORMAL_MODE) {
                    if ((mOrderData.getPayType() == PayBase.PAYTYPE.PAY_BY_CASH.toInt())
                            && BasicArithmetic.compare(mOrderData.getAmount(), "0.00") != 0) {

                        // 收到现金
                        mPrinter.setPrinter(1, 1);
                        mMoneyInputer.setMoney(PayManager.getInstance().getMoneyGot());
                        tmpStr = mMoneyInputer.getMoney();

                        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.p_cash) + ":",
                                tmpStr, 3, false));

                        // 找零
                        mPrinter.setFont(0, 0, 0, 0);
                        mPrinter.setPrinter(1, 1);
                        mMoneyInputer.setMoney(PayManager.getInstance().getChange());
                        tmpStr = mMoneyInputer.getMoney();

                        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.p_change) + ":",
                                tmpStr, 3, false));

                    } else if (mOrderData.getPayType() == PayBase.PAYTYPE.PAY_BY_MSR.toInt()) {

                        // 刷卡金额
                        mPrinter.setPrinter(1, 1);
                        mMoneyInputer.setMoney(PayManager.getInstance().getMoneyGot());
                        tmpStr = mMoneyInputer.getMoney();

                        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.p_card) + ":",
                                tmpStr, 3, false));

                        mPrinter.setFont(0, 0, 0, 0);
                    } else {
                        mPrinter.setFont(0, 0, 0, 0);
                    }
                }

                // This reset covers every payment branch, including the cash branch that already
                // reset the font before its change line, so the footer always starts from the
                // plain setting.
                mPrinter.setFont(0, 0, 0, 0);
                mPrinter.setPrinter(1, 1);
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                        , 1, false));
                mPrinter.setPrinter(1, 1);

                // 流水号
                mPrinter.setFont(1, 0, 0, 0);
                // billNo stays empty unless getBillNo passes checkValidString. The printed number
                // and the QR code both use the serial that getSerialNumberFromBillNo extracts, not
                // the full bill number.
                String billNo = "";
                if (Common.checkValidString(mOrderData.getCurrentOrder().getBillNo())) {
                    billNo = Common.getSerialNumberFromBillNo(mOrderData.getCurrentOrder().getBillNo());
                }
                mPrinter.setPrinter(13, 0);
                mPrinter.printText(Common.getString(R.string.r_number) + ":  " + billNo);

                // 收银员
                mPrinter.setFont(0, 0, 0, 0);
                mPrinter.setPrinter(1, 1);
                // The cashier line prints only when there is a current order, and the name comes
                // from the logged-in user, not from the order.
                if (mOrderData.getCurrentOrder() != null) {
                    mPrinter.printText(Common.getString(R.string.cashier) + ":  "
                            + CloudPosApp.getInstance().getUserBean().getUserName());
                }

                // 打印时间
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(13, 1);
                // getCurrentDateTimeString gives the time of printing, not a time stored on the
                // order.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getCurrentDateTimeString(), 1, false));
                mPrinter.setPrinter(1, 1);

                // Banner that closes the text part of the slip before the QR code.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("<>", 16),
                        1, false));
                mPrinter.setPrinter(1, 1);


                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);

                // 流水号 条形码
                Barcode barcode = new Barcode(Barcode.QRCODE, 2, 3, 6, billNo);
                // The QR code encodes the same billNo string shown on the serial line, so the code
                // and the printed number always agree.
                mPrinter.setPrinter(13, 1);
                mPrinter.printBarCode(barcode);


                // 空白半张小票
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);

                MyLog.e("-------打印结束");
                mPrinter.setPrinter(0);
            } else {
                // Short slip for hang-up and void-then-refund modes: a full dashed rule and the
                // bill serial, then the same run of setPrinter(1, 1) calls as the normal ending,
                // with no totals or payment lines.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("-", 32)
                        , 1, false));

                String billNo = "";
                if (Common.checkValidString(mOrderData.getCurrentOrder().getBillNo())) {
                    billNo = Common.getSerialNumberFromBillNo(mOrderData.getCurrentOrder().getBillNo());
                }

                mPrinter.printText(Common.getString(R.string.r_number) + ":  " + billNo);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
            }
        }

    }

    private void printHangupOrder(PrinterInstance mPrinter, OrderData mOrderData, int mode) {
    }

    /**
     * 获取附加信息串 eg. (中辣/不加香菜)
     */
    private String getSubAttriStr(OrderContentData mdata) {
        // Builds one bracket holding attribute names first, then promotion names, all joined by
        // "/". For example, attributes [Mild, No coriander] with promotion [Half] give "(Mild/No
        // coriander/Half)", and no attributes with [Half] give "(Half)". Null or empty lists on
        // both sides give "".
        StringBuilder retStr = new StringBuilder();
        List<ProductSubAttribute> tmpSubAttrlist = mdata.getProductSubAttrList();
        List<Onsale> saleList = mdata.getOnsale();
        // flag records that "(" has been written. It decides whether the promotion part opens the
        // bracket or joins on with "/", and whether ")" is added at the end.
        Boolean flag = false;

        if (tmpSubAttrlist != null && !tmpSubAttrlist.isEmpty()) {
            retStr.append("(");
            flag = true;

            for (int i = 0; i < tmpSubAttrlist.size(); i++) {
                retStr.append(tmpSubAttrlist.get(i).getName());
                // Leaves out "/" after the last attribute, so the separator only ever sits between
                // two names.
                if (i != tmpSubAttrlist.size() - 1) {
                    retStr.append("/");
                }
            }
        }

        if (saleList != null && !saleList.isEmpty()) {

            // Exactly one of the next two appends runs: "(" when no attribute was written, or "/"
            // to join the promotions onto the attributes.
            if (!flag) {
                retStr.append("(");
            }


            if (flag) {
                retStr.append("/");
            }


            for (int i = 0; i < saleList.size(); i++) {
                retStr.append(saleList.get(i).getOnsaleName());
                if (i != saleList.size() - 1) {
                    retStr.append("/");
                }
            }
            // Set here so the closing bracket is added even when promotions were the only content.
            flag = true;


        }


        if (flag) {
            retStr.append(")");
        }
        return retStr.toString();
    }

    /**
     * 获取附加信息串 eg. (中辣/不加香菜)
     */
    private String getSubAttriStr1(OrderContentData mdata) {
        // Attributes-only version of getSubAttriStr, with the same bracket and "/" joining but
        // ignoring promotions; for example, [Mild, Large] gives "(Mild/Large)", and a null or
        // empty list gives "".
        StringBuilder retStr = new StringBuilder();
        List<ProductSubAttribute> tmpSubAttrlist = mdata.getProductSubAttrList();

        if (tmpSubAttrlist != null && !tmpSubAttrlist.isEmpty()) {
            retStr.append("(");

            for (int i = 0; i < tmpSubAttrlist.size(); i++) {
                retStr.append(tmpSubAttrlist.get(i).getName());
                if (i != tmpSubAttrlist.size() - 1) {
                    retStr.append("/");
                }
            }

            retStr.append(")");

        }

        return retStr.toString();
    }

    // 商品名 单价 数量 小计
    private void printColumeName(PrinterInstance mPrinter) {
        // Header block: a solid dashed rule, a spaced dashed rule, then four headings each 8 wide,
        // which the figures rows in print and printDetails line up with.
        PrinterHelper mPrinterHelper = new PrinterHelper();
        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("-", 32)
                , 1, false));
        mPrinter.setPrinter(1, 1);

        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                , 1, false));
        mPrinter.setPrinter(1, 1);

        List<PrinterHelper.PrintPare> tmplist = new LinkedList<PrinterHelper.PrintPare>();
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.p_name), 8));
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.p_count), 8));
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.p_price), 8));
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.p_amount), 8));


        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(tmplist
                , 1, false));
        mPrinter.setPrinter(1, 1);



    }

    // 商品名 数量
    private void printColumeNameTwo(PrinterInstance mPrinter) {
        // Two-column header, with name and count headings each 16 wide, framed by the same two
        // rules as printColumeName.
        PrinterHelper mPrinterHelper = new PrinterHelper();
        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("-", 32)
                , 1, false));
        mPrinter.setPrinter(1, 1);

        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                , 1, false));
        mPrinter.setPrinter(1, 1);

        List<PrinterHelper.PrintPare> tmplist = new LinkedList<PrinterHelper.PrintPare>();
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.p_name), 16));
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.p_count), 16));

        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(tmplist
                , 1, false));
        mPrinter.setPrinter(1, 1);


    }
    private void printOrderChange(OrderData mOrderData) {
    }

    /**
     * Header for the daily summary: type 14, count 8, amount 10, 32 in total, as the data rows below.
     */
    private static void printToadySumarizedColumeName(PrinterHelper mPrinterHelper, PrinterInstance mPrinter) {
        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("-", 32)
                , 1, false));
        mPrinter.setPrinter(1, 1);

        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                , 1, false));
        mPrinter.setPrinter(1, 1);

        List<PrinterHelper.PrintPare> tmplist = new LinkedList<PrinterHelper.PrintPare>();
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.deal_type), 14));
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.deal_num), 8));
        tmplist.add(mPrinterHelper.new PrintPare(
                Common.getString(R.string.deal_amount), 10));

        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(tmplist
                , 1, false));
        mPrinter.setPrinter(1, 1);

    }

    /**
     * Prints the daily summary: banner, title, column header, one row per bean and a totals row.
     * Each bean's num and dealType must parse as integers and its amount as a double. If parseInt
     * or parseDouble throws, the slip stops part-way with the earlier rows already sent to the
     * printer. An empty list still prints the header and a totals row with count 0.
     */
    public void printToadySumarizedMsg(PrinterInstance mPrinter, List<TodaySumarizedBean> list,
                                       String[] dealName) throws Exception {

        mPrinter.init();
        PrinterHelper mPrinterHelper = new PrinterHelper();



        // Opening banner, printed before the title and column header.
        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("<>", 16), 1, false));
        mPrinter.setPrinter(1, 1);

        mPrinter.setPrinter(13, 1);
        // Only the title uses setFont(1, 1, 1, 0); the reset after it keeps the rows in the plain
        // setting.
        mPrinter.setFont(1, 1, 1, 0);
        mPrinter.printText(Common.getString(R.string.today_summarized));

        mPrinter.setPrinter(1, 1);
        mPrinter.setFont(0, 0, 0, 0);

        // 交易类型，交易笔数，合计金额
        printToadySumarizedColumeName(mPrinterHelper, mPrinter);

        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                , 1, false));
        mPrinter.setPrinter(1, 1);
        // Running sums over all rows, used only by the totals row.
        int count = 0;
        // The total amount is summed as a double and printed as currency (12.5 prints as "12.50"),
        // while row amounts are printed as the strings they came in.
        double amount = 0;
        for (int i = 0; i < list.size(); i++) {
            TodaySumarizedBean todaySumarizedBean = list.get(i);
            // num is parsed for the count total: rows "3" and "2" give 5. The row itself prints
            // the original num string.
            count += Integer.parseInt(todaySumarizedBean.getNum());
            amount += Double.parseDouble(todaySumarizedBean.getAmount());
            String tradeType = "";
            // Deal type codes map to dealName entries with code 2 skipped: 0 to [0], 1 to [1], 3
            // to [2], 4 to [3], 5 to [4] and 6 to [5]. dealName therefore needs at least six
            // entries. Code 2 or any other code leaves the type column blank, while that row's
            // count and amount still enter the totals.
            switch (Integer.parseInt(todaySumarizedBean.getDealType())) {
                case 0:
                    tradeType = dealName[0];
                    break;
                case 1:
                    tradeType = dealName[1];
                    break;
                case 3:
                    tradeType = dealName[2];
                    break;
                case 4:
                    tradeType = dealName[3];
                    break;
                case 5:
                    tradeType = dealName[4];
                    break;
                case 6:
                    tradeType = dealName[5];
                    break;

            }


            // 交易类型 交易笔数 交易金额
            List<PrinterHelper.PrintPare> tmplist = new LinkedList<PrinterHelper.PrintPare>();
            // Row widths of 14, 8 and 10 match the header from printToadySumarizedColumeName.
            tmplist.add(mPrinterHelper.new PrintPare(tradeType, 14));
            tmplist.add(mPrinterHelper.new PrintPare(String.valueOf(todaySumarizedBean.getNum()), 8));
            tmplist.add(mPrinterHelper.new PrintPare(todaySumarizedBean.getAmount(), 10));
            mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(tmplist, 1, false));
            mPrinter.setPrinter(1, 1);

        }
        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                , 1, false));
        // The totals row uses the same 14/8/10 widths, holding the total label, the summed count
        // and the currency-formatted summed amount.
        List<PrinterHelper.PrintPare> tmplist = new LinkedList<PrinterHelper.PrintPare>();
        tmplist.add(mPrinterHelper.new PrintPare(Common.getString(R.string.total_tile), 14));
        tmplist.add(mPrinterHelper.new PrintPare(String.valueOf(count), 8));
        tmplist.add(mPrinterHelper.new PrintPare(NumberFormater.currencyFormat(amount), 10));
        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(tmplist, 1, false));
        mPrinter.setPrinter(1, 1);

        // 空白半张小票
        mPrinter.setPrinter(1, 1);
        mPrinter.setPrinter(1, 1);

    }

    /**
     * Prints an order detail slip. It shares the merchant, remark, header and item-row steps with
     * print but ends differently. The total is labeled order_amount in the plain font, and payment
     * lines are gated by mode != NORMAL_MODE. The footer lists the bill serial, trade type,
     * cashier, print time and order status as label/value pairs, and no QR code is printed.
     */
    public void printDetails(PrinterInstance mPrinter, OrderData mOrderData) {
        mPrinter.init();
        PrinterHelper mPrinterHelper = new PrinterHelper();
        MyLog.e("-------开始打印");
        // mode is again fixed to NORMAL_MODE, so no status label prints and the payment block
        // behind the mode != NORMAL_MODE test below is skipped.
        int mode = NORMAL_MODE;
        if (mode == HANGUP_MODE) {// 挂单
            printHangupOrder(mPrinter, mOrderData, mode);

        } else {
            // 商户信息
            mPrinter.setPrinter(13, 1);
            mPrinter.setFont(1, 1, 1, 0);
            mPrinter.printText(CloudPosApp.getInstance().getUserBean().getMerchName());
            mPrinter.setFont(0, 0, 0, 0);

            // 挂单情况标注
            mPrinter.setPrinter(1, 2);

            if (mode == HANGUP_MODE) {// 挂单
                mPrinter.printText(Common.getString(R.string.hangup));
                mPrinter.setPrinter(1, 1);
            } else if (mode == ADDTIONAL_MODE) {// 加菜
                mPrinter.printText(Common.getString(R.string.re_app));
                mPrinter.setPrinter(1, 1);
            } else if (mode == REFUND_MODE) { // 退款
                mPrinter.printText(Common.getString(R.string.me_salevoid));
                mPrinter.setPrinter(1, 1);
            } else if (mode == ALREADYUND_MODE) { //撤销后退款
                mPrinter.printText(Common.getString(R.string.voidandrefund));
                mPrinter.setPrinter(1, 1);
            } else if (mode == SALENEEDREVERSE) { // 消费需要冲正
                mPrinter.printText(Common.getString(R.string.sale_need_reverse));
                mPrinter.setPrinter(1, 1);
            } else if (mode == SALEVOIDNEEDREVERSE) { //消费撤销需要冲正
                mPrinter.printText(Common.getString(R.string.void_need_reverse));
                mPrinter.setPrinter(1, 1);
            }

            // 桌号
            // 订单备注
            if (mOrderData.getOrderRemark() != null) {
                if (!mOrderData.getOrderRemark().getSitIndex().isEmpty()) {
                    mPrinter.printText(Common.getString(R.string.sit_index)
                            + ": "
                            + mOrderData.getOrderRemark().getSitIndex()
                            .replace("\r\n", "\r      ")
                            .replace("\r", "\r      ")
                            .replace("\n", "\r      "));
                    mPrinter.setPrinter(1, 1);
                }

                if (!mOrderData.getOrderRemark().getRemark().isEmpty()) {
                    mPrinter.printText(Common.getString(R.string.remark)
                            + ": "
                            + mOrderData.getOrderRemark().getRemark()
                            .replace("\r\n", "\r      ")
                            .replace("\r", "\r      ")
                            .replace("\n", "\r      "));
                    mPrinter.setPrinter(1, 1);
                }

            }

            // 商品名称，单价，数量，小计
            printColumeName(mPrinter);

            mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                    , 1, false));
            mPrinter.setPrinter(1, 1);

            MoneyInputer mMoneyInputer = new MoneyInputer();
            for (int i = 0; i < mOrderData.getOrderContentList().size(); i++) {
                String output;
                String dishName = mOrderData.getOrderContentList().get(i).getProduct().getName();
                // The same name substitution as in print applies: productId 0 lines with a
                // non-empty remark print the remark instead of the product name.
                if(mOrderData.getOrderContentList().get(i).getProductId()==0&&mOrderData.getOrderContentList().get(i).getmOrderContentRemark()!=null&&mOrderData.getOrderContentList().get(i).getmOrderContentRemark().getRemark()!=null
                        &&!mOrderData.getOrderContentList().get(i).getmOrderContentRemark().getRemark().isEmpty()) {
                    dishName = mOrderData.getOrderContentList().get(i).getmOrderContentRemark().getRemark();
                }
                String dishSubAttr = getSubAttriStr(mOrderData.getOrderContentList().get(i));
                output = dishName + dishSubAttr;

                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(output, 0, false));
                mPrinter.setPrinter(1, 1);

                // 数量 单价 小计
                List<PrinterHelper.PrintPare> tmplist = new LinkedList<PrinterHelper.PrintPare>();
                tmplist.add(mPrinterHelper.new PrintPare(" ", 8));
                tmplist.add(mPrinterHelper.new PrintPare(String.valueOf(mOrderData
                        .getOrderContentList().get(i).getCount()), 8));
                mMoneyInputer.setMoney(mOrderData.getOrderContentList().get(i).
                        getOnePrice());

                String unitPrice;
                // Unit price rule as in print, written out as an if/else: the one-price for
                // productId 0 lines and the product's own price for every other line.
                if (mOrderData.getOrderContentList().get(i).getProductId() == 0) {
                    unitPrice = NumberFormater.currencyFormat(mOrderData.getOrderContentList().get(i).
                            getOnePrice());
                } else {
                    unitPrice = NumberFormater.currencyFormat(mOrderData.getOrderContentList().get(i).getProduct().getPrice());
                }
                tmplist.add(mPrinterHelper.new PrintPare(unitPrice, 8));
                mMoneyInputer.setMoney(mOrderData.getOrderContentList().get(i).
                        getItemAmount());
                String tmpStr = mMoneyInputer.getMoney();

                tmplist.add(mPrinterHelper.new PrintPare(tmpStr, 8));

                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(tmplist, 1, false));
                mPrinter.setPrinter(1, 1);
            }

            if ((mode != HANGUP_MODE && mode != ALREADYUND_MODE)) {
                // 菜肴份数与合计金额
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString(" -", 14)
                        , 1, false));
                mPrinter.setPrinter(1, 1);

                mMoneyInputer.setMoney(mOrderData.getAmount());
                String tmpStr = mMoneyInputer.getMoney();

                // 合计
                mPrinter.setFont(0, 0, 0, 0);
                // The total uses the order_amount label with no added colon and the plain font,
                // unlike print's total, which adds a colon and uses setFont(1, 0, 0, 0).
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.order_amount),
                        tmpStr, 3, false));

                // This test is the reverse of print's: payment lines appear only when mode is not
                // NORMAL_MODE, which the fixed mode above does not meet.
                if (mode != NORMAL_MODE) {
                    if ((mOrderData.getPayType() == PayBase.PAYTYPE.PAY_BY_CASH.toInt())
                            && BasicArithmetic.compare(mOrderData.getAmount(), "0.00") != 0) {

                        // 收到现金
                        mPrinter.setPrinter(1, 1);
                        mMoneyInputer.setMoney(PayManager.getInstance().getMoneyGot());
                        tmpStr = mMoneyInputer.getMoney();

                        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.p_cash) + ":",
                                tmpStr, 3, false));

                        // 找零
                        mPrinter.setFont(0, 0, 0, 0);
                        mPrinter.setPrinter(1, 1);
                        mMoneyInputer.setMoney(PayManager.getInstance().getChange());
                        tmpStr = mMoneyInputer.getMoney();

                        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.p_change) + ":",
                                tmpStr, 3, false));

                    } else if (mOrderData.getPayType() == PayBase.PAYTYPE.PAY_BY_MSR.toInt()) {

                        // 刷卡金额
                        mPrinter.setPrinter(1, 1);
                        mMoneyInputer.setMoney(PayManager.getInstance().getMoneyGot());
                        tmpStr = mMoneyInputer.getMoney();

                        mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.p_card) + ":",
                                tmpStr, 3, false));

                        mPrinter.setFont(0, 0, 0, 0);
                    } else {
                        mPrinter.setFont(0, 0, 0, 0);
                    }
                }

                // 流水号
                mPrinter.setFont(0, 0, 0, 0);
                mPrinter.setPrinter(1, 1);

                mPrinter.setFont(0, 0, 0, 0);
                String billNo = "";
                if (Common.checkValidString(mOrderData.getCurrentOrder().getBillNo())) {
                    billNo = Common.getSerialNumberFromBillNo(mOrderData.getCurrentOrder().getBillNo());
                }
                mPrinter.setPrinter(13, 0);
                // Bill serial as a label/value pair with format 3. billNo stays empty unless
                // getBillNo passes checkValidString.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.r_number) + ":",
                        billNo, 3, false));

                //交易类型
                mPrinter.setPrinter(13, 0);
                String tradeType = "";
                // Trade type is derived from the order's pay type through the
                // order_deal_type_array resource, using the same code table as the daily summary
                // with code 2 skipped. The array needs at least six entries, and any unmapped code
                // prints the label with an empty value.
                String[] dealName = CloudPosApp.getInstance().getResources().getStringArray(R.array.order_deal_type_array);
                switch (mOrderData.getPayType()) {
                    case 0:
                        tradeType = dealName[0];
                        break;
                    case 1:
                        tradeType = dealName[1];
                        break;
                    case 3:
                        tradeType = dealName[2];
                        break;
                    case 4:
                        tradeType = dealName[3];
                        break;
                    case 5:
                        tradeType = dealName[4];
                        break;
                    case 6:
                        tradeType = dealName[5];
                        break;
                }
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.deal_type) + ":  ",
                        tradeType, 3, false));


                // 收银员
                mPrinter.setFont(0, 0, 0, 0);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(13, 0);
                if (mOrderData.getCurrentOrder() != null) {
                    // The cashier prints as a label/value pair, only when there is a current
                    // order, and is taken from the logged-in user.
                    mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.cashier) + ":  ", CloudPosApp.getInstance().getUserBean().getUserName(), 3, false));
                }

                // 打印时间
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(13, 0);
                // The order_time value is the current time at printing, not a time stored on the
                // order.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.order_time),
                        Common.getCurrentDateTimeString(), 3, false));
                mPrinter.setPrinter(1, 1);

                //交易状态
                mPrinter.setPrinter(13, 0);
                String OrderStatus = "";
                // Order status ID 0 prints has_deal_ver and 1 prints has_deal_undo; any other ID
                // prints the status label with an empty value.
                switch (mOrderData.getCurrentOrder().getOrderStatusID()) {
                    case 0:
                        OrderStatus = Common.getString(R.string.has_deal_ver);
                        break;
                    case 1:
                        OrderStatus = Common.getString(R.string.has_deal_undo);
                        break;

                }
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(Common.getString(R.string.order_deal_status),
                        OrderStatus, 3, false));
                mPrinter.setPrinter(1, 1);

                // Closing banner. Unlike print, no QR code follows it on this slip.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("<>", 16),
                        1, false));
                mPrinter.setPrinter(1, 1);


                // 空白半张小票
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);


                MyLog.e("-------打印结束");
                mPrinter.setPrinter(0);
            } else {
                // Short slip for hang-up and void-then-refund modes, the same as print's: a dashed
                // rule, the bill serial and trailing setPrinter(1, 1) calls.
                mPrinter.printText(mPrinterHelper.getPrintStringWithFormat(mPrinterHelper.getNString("-", 32)
                        , 1, false));

                String billNo = "";
                if (Common.checkValidString(mOrderData.getCurrentOrder().getBillNo())) {
                    billNo = Common.getSerialNumberFromBillNo(mOrderData.getCurrentOrder().getBillNo());
                }

                mPrinter.printText(Common.getString(R.string.r_number) + ":  " + billNo);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
                mPrinter.setPrinter(1, 1);
            }
        }
    }
}
