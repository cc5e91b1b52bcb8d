package com.github.quariria.teams.update;

import com.github.quariria.teams.core.Main;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads the plugin's files feed (RSS 2.0, at the CheckForUpdate.Feed address). The first item's
 * title names the newest file, and the first number in it is that file's version.
 */
public class UpdateChecker {
	private Main plugin;
	private Double version;
	public UpdateChecker(Main main, Double version){
		plugin = main;
		this.version = version;
	}
	/**
	 * True when the newest version is above the one given. A feed that can't be read or names no
	 * version is logged as a warning and gives false.
	 */
	public boolean Check(){
		String feed = plugin.getConfig().getString("CheckForUpdate.Feed");
		String title;
		try(InputStream in = new URL(feed).openStream()){
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
			title = item.getElementsByTagName("title").item(0).getTextContent();
		}catch(Exception e){
			plugin.getLogger().warning("Could not read the update feed " + feed + ": " + e);
			return false;
		}
		Matcher number = Pattern.compile("\\d+(\\.\\d+)?").matcher(title);
		if(!number.find()){
			plugin.getLogger().warning("The update feed names no version: " + title);
			return false;
		}
		return Double.parseDouble(number.group()) > version;
	}
}
