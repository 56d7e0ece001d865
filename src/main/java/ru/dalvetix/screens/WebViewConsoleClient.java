/*
 * Copies each page console message, with its level, source, line and text, to the app debug log
 * under the WebViewActivity tag, then returns the superclass's result so the default console
 * handling stays in place.
 */
package ru.dalvetix.screens;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import logging.AppLog;

public final class WebViewConsoleClient extends WebChromeClient
{
	@Override
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage)
	{
		AppLog.instance.debug("WebViewActivity", "type: " + consoleMessage.messageLevel() + " source: " + consoleMessage.sourceId() + " line: " + consoleMessage.lineNumber() + " message: " + consoleMessage.message() + " object: " + consoleMessage.toString());

		return super.onConsoleMessage(consoleMessage);
	}
}
