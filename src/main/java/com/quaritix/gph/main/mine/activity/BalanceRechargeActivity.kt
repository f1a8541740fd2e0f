/*
 * Lets the user top up an account balance by entering an amount, choosing WeChat Pay or Alipay and
 * confirming. Confirming sends a signature request to the backend for the chosen channel, and a
 * code-0 reply is handed to the matching payment wrapper, whose callback reports the outcome. A
 * successful payment starts a third request for the recharge record, which fills
 * mBalanceOptDetailModel and mPayDate before the result page opens. A failed payment opens the
 * result page directly. The amount, channel and date live in fields shared across these
 * asynchronous steps, and the activity finishes whenever openResultPage runs.
 */
package com.quaritix.gph.main.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaritix.gph.BaseActivity
import com.quaritix.gph.R
import com.quaritix.gph.model.AliPaySignModel
import com.quaritix.gph.model.RechargeBalanceOptDetailModel
import com.quaritix.gph.pay.alipay.Alipay
import com.quaritix.gph.pay.weixin.WXPay
import com.quaritix.gph.utils.StatusBarColorUtils
import com.quaritix.gph.utils.StatusBarUtil
import com.quaritix.gph.utils.SystemHelper
import com.quaritix.reslib.data.HttpUtil
import com.quaritix.reslib.data.api.REQUEST_HOST
import com.quaritix.reslib.data.api.cacheAPI
import com.quaritix.reslib.data.api.onRequestFailedLoading
import com.quaritix.reslib.data.model.ResponseModel
import com.quaritix.reslib.utils.NetworkHelper
import com.quaritix.reslib.utils.SharedPreferencesUtils
import com.quaritix.reslib.utils.ToastHelper
import com.quaritix.reslib.utils.WaitingLayerUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import kotlinx.android.synthetic.main.activity_recharge.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Implements TextWatcher itself so it can be registered on the amount field; only onTextChanged
 * does any work.
 */
class BalanceRechargeActivity : BaseActivity(), TextWatcher {

	companion object {
		/**
		 * Each constant is both the selection value held in selectPayType and the payType extra
		 * shown on the result page.
		 */
		const val PAY_TYPE_WE_CHAT = "微信"
		const val PAY_TYPE_ALI_PAY = "支付宝"
	}

	/**
	 * Read by the confirm button to pick the signature request and by requestRechargeDetailAPI to
	 * choose its payType code; it changes only through selectPayType(type).
	 */
	private var selectPayType = PAY_TYPE_WE_CHAT	// 选择的支付方式 --> 微信
	// 充值金额
	private var mPayValue = "0.00"
	// 充值日期
	var mPayDate = SystemHelper.getYyyy_MM_ddData()
	/** 支付完成后，返回的充值详细model */
	var mBalanceOptDetailModel: RechargeBalanceOptDetailModel? = null


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_recharge)

		// StatusBar透明化
		StatusBarUtil.setImgTransparent(this)
		// StatusBar 黑色字体
		StatusBarColorUtils.setStatusBarLightMode(this.window)

		initData()

	}

	/**
	 * Titles are set as literal text in code, which is why the SetTextI18n lint warning is
	 * suppressed.
	 */
	@SuppressLint("SetTextI18n")
	private fun initData() {
		// 返回
		findViewById<ImageView>(R.id.iv_tool_bar_back)?.onClick {
			finish()
		}
		// 隐藏下方分割线
		findViewById<View>(R.id.v_tool_bar_line)?.visibility = View.GONE
		// 标题内容
		findViewById<TextView>(R.id.tv_tool_bar_title)?.text = "充值"
		// 清除 金额输入
		iv_recharge_value_input_clear.onClick {
			et_recharge_value_input.text.clear()
		}
		// 注册 金额输入文本 监听
		et_recharge_value_input.addTextChangedListener(this)
		// 微信支付
		v_recharge_type_wechat.onClick {
			selectPayType(PAY_TYPE_WE_CHAT)
		}
		// 支付宝支付
		v_recharge_type_alipay.onClick {
			selectPayType(PAY_TYPE_ALI_PAY)
		}
		// 微信支付或支付宝支付
		tv_recharge_pay_yes.onClick {
			// Read at tap time, so the amount sent is whatever the field holds at that moment.
			mPayValue = et_recharge_value_input.text.toString()
			// Non-numeric input becomes 0 through toFloatOrNull, so "", "abc", "0" and "-3" are
			// all rejected while "0.01" passes; the original string, not the parsed number, is
			// what gets sent.
			if (mPayValue.isEmpty() || (mPayValue.toFloatOrNull() ?: 0f) <= 0) {
				showMsg("请输入充值金额")
				return@onClick
			}
			// The token is looked up on every tap rather than once when the page opens.
			val token = SharedPreferencesUtils.getParam(applicationContext, "token", "").toString()
			when (selectPayType) {
				PAY_TYPE_ALI_PAY -> {
					requestAlipaySignatureAPI(token)
				}
				PAY_TYPE_WE_CHAT -> {
					requestWXSignatureAPI(token)
				}
				else -> {
					showMsg("请选择支付方式")
				}
			}
		}
	}

	// 选择支付类型
	private fun selectPayType(type: String) {
		// The field is set before the icons, so a value other than the two constants would change
		// only the field and leave both icons as they were.
		selectPayType = type
		when (type) {
			PAY_TYPE_WE_CHAT -> {
				iv_recharge_wechat_select.setImageResource(R.mipmap.shop_btn_choice_pre)
				iv_recharge_alipay_select.setImageResource(R.mipmap.shop_btn_choix)
			}
			PAY_TYPE_ALI_PAY -> {
				iv_recharge_wechat_select.setImageResource(R.mipmap.shop_btn_choix)
				iv_recharge_alipay_select.setImageResource(R.mipmap.shop_btn_choice_pre)
			}
		}
	}



	/** 编辑框输入文本 监听 */
	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		if (s == null) return
		// Shows the clear button only while the field has text; clearing through that button fires
		// this again with empty text and hides it.
		iv_recharge_value_input_clear.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
	}






	/**
	 * Shows the content that the base class reports for a failed request.
	 */
	override fun onRequestFailed(requestAPI: String, content: String?, statusCode: Int) {
		showMsg(content)
	}

	// 支付宝支付
	fun doAlipay(payParam: String) {
		// Success reports status 1, which leads on to the detail request. Every onError ends on a
		// failure result page, while dealing and cancel only show a message and keep the user
		// here.
		val mAlipay = Alipay(this, payParam, object : Alipay.AlipayResultCallBack {
			override fun onSuccess() {
				startPayStatusActivity(PAY_TYPE_ALI_PAY,1)
			}
			override fun onDealing() {
				// 支付中
				showMsg(getString(R.string.str_paying))
			}
			override fun onError(error_code: Int) {
				when (error_code) {
					1 -> {
						// 支付失败:支付结果解析错误
						showMsg("支付失败:支付结果解析错误")
					}
					2 -> {
						// 支付错误:支付码支付失败
						showMsg("支付错误:支付码支付失败")
					}
					3 -> {
						// 支付失败:网络连接错误
						showMsg("支付失败:网络连接错误")
					}
				}
				// Runs after the message for any error code, so the result page also opens for
				// codes other than 1 to 3, which show no message.
				startPayStatusActivity(PAY_TYPE_ALI_PAY,0)
			}
			override fun onCancel() {
				showMsg(getString(R.string.str_pay_cancel))
			}
		})
		// 执行 支付宝支付
		mAlipay.doPay()
	}

	// 微信支付
	fun doWXPay(payParam: String) {
		// 初始化微信支付
		WXPay.init(applicationContext, "YOUR_WX_APP_ID")
		// 获取微信支付实例
		val msgApi = WXPay.getInstance()
		// Unlike the Alipay path, error codes 1 and 2 only show a message and stay on this page;
		// only code 3 opens a failure result page, and any other code shows nothing.
		msgApi.doPay(payParam, object : WXPay.WXPayResultCallBack {
			override fun onSuccess() {
				startPayStatusActivity(PAY_TYPE_WE_CHAT,1)
			}
			override fun onError(error_code: Int) {
				when (error_code) {
					1 -> {
						// 未安装微信或微信版本过低
						showMsg("未安装微信或微信版本过低")
					}
					2 -> {
						// 支付参数错误
						showMsg("支付参数错误")
					}
					3 -> {
						startPayStatusActivity(PAY_TYPE_WE_CHAT,0)
					}
				}
			}
			override fun onCancel() {
				showMsg(getString(R.string.str_pay_cancel))
			}
		})
	}

	// 开启支付完成 提示页面
	private fun startPayStatusActivity(payWay: String, status: Int) {
		// Status 1 is success: the result page waits until the recharge record is fetched so it
		// can show the server date and record id. Any other status opens it at once with the local
		// date.
		if (status == 1) {
			// 充值成功, 请求充值详情
			val token = SharedPreferencesUtils.getParam(baseContext, "token", "").toString()
			requestRechargeDetailAPI(payWay, status, token)
			return
		}
		openResultPage(payWay, status)
	}

	fun openResultPage(payWay: String, status: Int) {
		// Each pair becomes an intent extra through Anko's startActivity; resultState carries the
		// Int status and payRecordId falls back to an empty string when no detail model exists.
		val mp = arrayOf(
				"com.quaritix.gph.BalanceOptResultActivity.payType" to payWay,											// 支付方式
				"com.quaritix.gph.BalanceOptResultActivity.payDate" to mPayDate,										// 支付日期
				"com.quaritix.gph.BalanceOptResultActivity.payValue" to "￥$mPayValue",								// 支付金额
				"com.quaritix.gph.BalanceOptResultActivity.resultType" to "充值",											// 结果类型
				"com.quaritix.gph.BalanceOptResultActivity.payRecordId" to (mBalanceOptDetailModel?.userBalanceOperateRecordsId ?: ""),	// 充值记录id
				"com.quaritix.gph.BalanceOptResultActivity.resultState" to status											// 支付状态
		)
		// 检测网络
		if (!NetworkHelper.isNetworkAvailable(this)) {
			// Without a network only a toast is shown; finish() below runs in both branches, so
			// this page closes either way.
			ToastHelper.showNoNetwork(this)
		}else {
			startActivity<BalanceOptResultActivity>(*mp)
		}
		finish()
	}

	// 发起 微信支付签名获取
	private fun requestWXSignatureAPI(token: String) {
		// tradeType "APP" and attach "3" are fixed and match the Alipay request; only
		// rechargeAmount comes from user input.
		val q = arrayOf(
				"tradeType" to "APP",
				"attach" to "3",
				"token" to token,
				"rechargeAmount" to mPayValue
		)
		// Nothing is sent when obtainContext() gives null. The loading layer shown here is
		// dismissed directly only on the 500 and success paths; other failures go through
		// onRequestFailedLoading.
		obtainContext()?.let { ctx ->
			// 显示 加载弹层
			WaitingLayerUtils.waitingShow(ctx)
			// 创建 请求参数
			val mRequestParams = RequestParams()
			// 构建 RequestParams 对象
			for ((name, value) in q) {
				mRequestParams.put(name, value)
			}
			// As with the Alipay request, the response code is checked before the body is passed
			// to doWXPay.
			HttpUtil.get(REQUEST_HOST + "/weixinPay/getSignature", mRequestParams, object : AsyncHttpResponseHandler() {
				// The whole response text, not a field of it, is finally passed to doWXPay as its
				// pay parameter.
				override fun onSuccess(statusCode: Int, content: String?) {
					super.onSuccess(statusCode, content)
					// 数据为空
					if (content == null || content.isEmpty()) {
						onRequestFailedLoading("/weixinPay/getSignature", ctx.getString(R.string.str_data_null), true)
						return
					}
					val reqAPI = "/weixinPay/getSignature"
					Log.e(reqAPI, content)
					// 缓存数据
					cacheAPI(this, reqAPI, content)

					// A body that is not valid JSON yields null here and is reported with the raw
					// content appended.
					val mSReM = try { Gson().fromJson(content, ResponseModel::class.java) } catch (e: JsonParseException) { null }

					// 数据解析/转换 异常
					if (mSReM == null) {
						onRequestFailedLoading(reqAPI, ctx.getString(R.string.str_data_error) + content, true)
						return
					}
					// token 过期
					if (mSReM.code == 401) {
						// The 401 and 500 branches first stop if obtainContext() gives null, so
						// neither report nor token handling runs then.
						obtainContext() ?: return
						onRequestFailedLoading(reqAPI, mSReM.msg, true, mSReM.code)
						onTokenLose()
						return
					}
					// 服务器错误
					if (mSReM.code == 500) {
						obtainContext() ?: return
						WaitingLayerUtils.waitingDismiss()
						on500Error(reqAPI, mSReM.msg, -1)
						return
					}
					// 其他异常情况
					if (mSReM.code != 0) {
						onRequestFailedLoading(reqAPI, mSReM.msg, true, mSReM.code)
						return
					}
					// 页面已关闭
					obtainContext() ?: return
					// 隐藏 加载弹层
					WaitingLayerUtils.waitingDismiss()
					// 执行 微信支付
					doWXPay(content)
				}
				// Connectivity is checked first so a missing network gets its own message instead
				// of the no-response one.
				override fun onFailure(throwable: Throwable, content: String?) {
					super.onFailure(throwable, content)
					if (!NetworkHelper.isNetworkAvailable(ctx)) {		// 网络异常提示
						onRequestFailedLoading("/weixinPay/getSignature", ctx.getString(R.string.str_no_network), true)
						return
					}
					onRequestFailedLoading("/weixinPay/getSignature", ctx.getString(R.string.str_server_no_response), true)
				}
			})
		}
	}

	// 发起 支付宝签名获取
	private fun requestAlipaySignatureAPI(token: String) {
		val q = arrayOf(
				"token" to token,
				"tradeType" to "APP",
				"attach" to "3",
				"rechargeAmount" to mPayValue
		)
		obtainContext()?.let { ctx ->
			// 显示 加载弹层
			WaitingLayerUtils.waitingShow(ctx)
			// 创建 请求参数
			val mRequestParams = RequestParams()
			// 构建 RequestParams 对象
			for ((name, value) in q) {
				mRequestParams.put(name, value)
			}
			HttpUtil.get(REQUEST_HOST + "/alipay/appPay", mRequestParams, object : AsyncHttpResponseHandler() {
				override fun onSuccess(statusCode: Int, content: String?) {
					super.onSuccess(statusCode, content)
					// 数据为空
					if (content == null || content.isEmpty()) {
						onRequestFailedLoading("/alipay/appPay", ctx.getString(R.string.str_data_null), true)
						return
					}
					val reqAPI = "/alipay/appPay"
					Log.e(reqAPI, content)
					// 缓存数据
					cacheAPI(this, reqAPI, content)

					// The same body is parsed twice: once for the status code and once, on the
					// next line, for the data field that carries the Alipay pay parameter.
					val mSReM = Gson().fromJson(content, ResponseModel::class.java)
					val mData = Gson().fromJson(content, AliPaySignModel::class.java)

					// 数据解析/转换 异常
					if (mSReM == null) {
						onRequestFailedLoading("/alipay/appPay", ctx.getString(R.string.str_data_error) + content, true)
						return
					}
					// token 过期
					if (mSReM.code == 401) {
						obtainContext() ?: return
						onRequestFailedLoading("/alipay/appPay", mSReM.msg, true, mSReM.code)
						onTokenLose()
						return
					}
					// 服务器错误
					if (mSReM.code == 500) {
						obtainContext() ?: return
						WaitingLayerUtils.waitingDismiss()
						on500Error("/alipay/appPay", mSReM.msg, -1)
						return
					}
					// 其他异常情况
					if (mSReM.code != 0) {
						onRequestFailedLoading("/alipay/appPay", mSReM.msg, true, mSReM.code)
						return
					}
					// 页面已关闭
					obtainContext() ?: return
					// 隐藏 加载弹层
					WaitingLayerUtils.waitingDismiss()
					// 执行 支付宝支付
					val payParam = mData.data
					// A code-0 reply whose data is null stops here, after the loading layer has
					// already been dismissed.
					if (payParam == null) {
						showMsg("Data 为空")
						return
					}
					doAlipay(payParam)
				}
				override fun onFailure(throwable: Throwable, content: String?) {
					super.onFailure(throwable, content)
					Log.e("onFailure", content ?: "")
					if (!NetworkHelper.isNetworkAvailable(ctx)) {		// 网络异常提示
						onRequestFailedLoading("/alipay/appPay", ctx.getString(R.string.str_no_network), true)
						return
					}
					onRequestFailedLoading("/alipay/appPay", ctx.getString(R.string.str_server_no_response), true)
				}
			})
		}
	}

	// 充值完成页面，请求充值详情
	private fun requestRechargeDetailAPI(payWay: String, status: Int, token: String) {
		// businessType is fixed at "1", and payType comes from the current selection rather than
		// from payWay: Alipay gives "2", anything else "1".
		val q = arrayOf(
				"businessType" to "1",
				"payType" to if (selectPayType == PAY_TYPE_ALI_PAY) "2" else "1",	// 微信支付 1 ，支付宝支付 2
				"token" to token
		)
		obtainContext()?.let { ctx ->
			// 显示 加载弹层
			WaitingLayerUtils.waitingShow(ctx)
			// 创建 请求参数
			val mRequestParams = RequestParams()
			// 构建 RequestParams 对象
			for ((name, value) in q) {
				mRequestParams.put(name, value)
			}
			HttpUtil.get(REQUEST_HOST + "/userbalanceoperaterecords/getUserBalanceOperateRecord", mRequestParams, object : AsyncHttpResponseHandler() {
				override fun onSuccess(statusCode: Int, content: String?) {
					super.onSuccess(statusCode, content)
					// 数据为空
					if (content == null || content.isEmpty()) {
						onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", ctx.getString(R.string.str_data_null), true)
						return
					}
					val reqAPI = "/userbalanceoperaterecords/getUserBalanceOperateRecord"
					Log.e(reqAPI, content)
					// 缓存数据
					cacheAPI(this, reqAPI, content)

					val mSReM = Gson().fromJson(content, ResponseModel::class.java)
					val mData = Gson().fromJson(content, RechargeBalanceOptDetailModel::class.java)

					// 数据解析/转换 异常
					if (mSReM == null) {
						onRequestFailedLoading(reqAPI, ctx.getString(R.string.str_data_error) + content, true)
						return
					}
					// token 过期
					if (mSReM.code == 401) {
						obtainContext() ?: return
						onRequestFailedLoading(reqAPI, mSReM.msg, true, mSReM.code)
						onTokenLose()
						return
					}
					// 服务器错误
					if (mSReM.code == 500) {
						obtainContext() ?: return
						WaitingLayerUtils.waitingDismiss()
						on500Error(reqAPI, mSReM.msg, -1)
						return
					}
					// 其他异常情况
					if (mSReM.code != 0) {
						onRequestFailedLoading(reqAPI, mSReM.msg, true, mSReM.code)
						return
					}
					// 页面已关闭
					obtainContext() ?: return
					// 隐藏 加载弹层
					WaitingLayerUtils.waitingDismiss()
					// 处理 数据

					mBalanceOptDetailModel = mData
					// Both fields are set before openResultPage so the result page receives the
					// server date and record id.
					mPayDate = mData.payDate
					openResultPage(payWay, status)
				}
				// This handler only reports the failure; it does not call openResultPage itself.
				override fun onFailure(throwable: Throwable, content: String?) {
					super.onFailure(throwable, content)
					Log.e("onFailure", content ?: "")
					if (!NetworkHelper.isNetworkAvailable(ctx)) {		// 网络异常提示
						onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", ctx.getString(R.string.str_no_network), true)
						return
					}
					onRequestFailedLoading("/userbalanceoperaterecords/getUserBalanceOperateRecord", ctx.getString(R.string.str_server_no_response), true)
				}
			})
		}
	}

	/** 编辑框文本 改变前*/
	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
	}

	/** 编辑框文本 改变后*/
	override fun afterTextChanged(s: Editable?) {
	}
}
