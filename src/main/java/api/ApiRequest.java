/*
 * Builds and runs one API call. execute fills the shared args map with locale, device and version
 * parameters, copies them into a MethodCall and then into a RequestConfig, and wraps a network
 * call in a stack of chain layers. The chain is built innermost first, so the outermost layer,
 * MethodChainCall or RetryChainCall, is called first and each layer delegates inward down to
 * NetworkChainCall. The chain's result is cast to T and returned.
 */
package api;

import app.api.ApiCommand;
import app.api.ApiConfig;
import app.api.ApiManager;
import app.api.MethodCall;
import app.chain.AttemptChainCall;
import app.chain.BackoffChainCall;
import app.chain.ChainArgs;
import app.chain.ChainCall;
import app.chain.MethodChainCall;
import app.chain.NetworkChainCall;
import app.chain.ProxyChainCall;
import app.chain.RetryChainCall;
import app.chain.ValidationChainCall;
import app.core.ApiExecutor;
import app.core.RequestConfig;
import app.errors.ApiException;
import app.handlers.ResponseHandler;

import java.util.LinkedHashMap;

import parser.ResponseParser;

import kotlin.jvm.internal.Intrinsics;

public class ApiRequest<T> extends ResponseParser implements ApiCommand<T> {
	/** Имя метода */
	public String method = "stats.trackVisitor";
	/** Версия API; если null, используется версия из конфигурации */
	public final String version = null;
	/** Параметры запроса */
	public final LinkedHashMap<String, String> args = new LinkedHashMap<>();

	@Override
	public final T execute(ApiManager apiManager) throws InterruptedException, ApiException {
		Intrinsics.checkNotNullParameter(apiManager, "manager");

		final ApiConfig config = apiManager.config;
		// The field is final and null, so the configured version is always the one used.
		final String version = this.version == null ? config.version : this.version;

		// Entries go into the instance's own map, so a second execute overwrites these keys
		// instead of adding new ones.
		args.put("lang", config.langProvider.invoke());
		args.put("device_id", config.deviceId.getValue());

		String externalDeviceId = config.externalDeviceId.getValue();
		// external_device_id is sent only when the config supplies a value for it.
		if (externalDeviceId != null) args.put("external_device_id", externalDeviceId);

		args.put("v", version);

		MethodCall.Builder callBuilder = new MethodCall.Builder();
		Intrinsics.checkNotNullParameter(args, "args");
		callBuilder.args.putAll(args);
		Intrinsics.checkNotNullParameter(method, "method");
		callBuilder.method = method;
		Intrinsics.checkNotNullParameter(version, "version");
		callBuilder.version = version;
		callBuilder.isSilent = false;
		callBuilder.isVerbose = false;
		MethodCall request = new MethodCall(callBuilder);

		// The dispatch config copies the call's method, version, args, verbosity and retry count,
		// and its url stays null.
		ApiExecutor s = apiManager.getExecutor();
		RequestConfig.Builder dispatchRequest = new RequestConfig.Builder();
		String requestMethod = request.method;
		Intrinsics.checkNotNullParameter(requestMethod, "method");
		dispatchRequest.method = requestMethod;
		String requestVersion = request.version;
		Intrinsics.checkNotNullParameter(requestVersion, "version");
		dispatchRequest.version = requestVersion;
		LinkedHashMap requestArgs = request.args;
		Intrinsics.checkNotNullParameter(requestArgs, "args");
		dispatchRequest.args.putAll(requestArgs);
		dispatchRequest.isVerbose = request.isVerbose;
		dispatchRequest.retryCount = request.retryCount;
		dispatchRequest.url = null;

		String deviceId = apiManager.config.deviceId.getValue();
		String lang = apiManager.config.langProvider.invoke();
		
		ChainCall<T> chain = new NetworkChainCall<T>(apiManager, s, dispatchRequest, deviceId, lang, this);
		chain = new BackoffChainCall<T>(apiManager, request.retryCount, chain, apiManager.backoff);
		chain = new ValidationChainCall<T>(
			apiManager,
			chain,
			request,
			apiManager.config.validationHandler
		);
		chain = new ProxyChainCall<T>(apiManager, chain);
		chain = new AttemptChainCall<T>(
			apiManager,
			request.retryCount,
			chain
		);
		chain = new MethodChainCall<T>(
			apiManager,
			request.method,
			(ResponseHandler) apiManager.responseHandler.getValue(),
			chain
		);
		// The retry layer is added only for a positive retry count, and it then wraps every other
		// layer.
		if (request.retryCount > 0) {
			chain = new RetryChainCall<T>(apiManager, request.retryCount, chain);
		}
		Object result = chain.call(new ChainArgs());
		// A null chain result fails here instead of being returned as T.
		Intrinsics.checkNotNull(result);
		return (T) result;
	}
}
