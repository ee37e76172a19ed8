/*
 * Parses INI text into a map from section name to Properties. The constructor reads the text line
 * by line; parseLine either starts a section through startSection or stores a key=value pair in
 * currentProperties, so each pair lands in the most recent section.
 */
package com.prinono.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IniParser {
	protected HashMap<String, Properties> sections = new HashMap<String, Properties>();
	protected Properties currentProperties;
	protected String currentSection;

	public IniParser(String data) throws IOException {
		// turn escaped '\n' into real line breaks
		data = data.replace("\\n", "\n");
		BufferedReader reader = new BufferedReader(new StringReader(data));
		parseReader(reader);
		reader.close();
	}

	public String getValue(String section, String key) {
		Properties p = sections.get(section);
		return p == null ? null : p.getProperty(key);
	}

	public HashMap<String, Properties> getSections() {
		return sections;
	}

	public void parseReader(BufferedReader reader) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			parseLine(line);
		}
	}

	protected void parseLine(String line) {
		String trimed = line.trim();
		// Only a whole trimmed line in brackets counts as a header, e.g. "[main]" gives section
		// "main".
		if (trimed.matches("\\[.*\\]")) {
			String sectionName = trimed.replaceFirst("\\[(.*)\\]", "$1");
			startSection(sectionName);
		} else {
			if (currentSection == null) {
				// Pairs that come before any header go into a section with this fixed name.
				startSection("_defalutSecion");
			}
			// The lazy first group splits at the first '=', so "a = b=c" gives key "a" and value
			// "b=c"; lines without '=', such as blank ones, are skipped.
			Pattern pairPattern = Pattern.compile("(.*?)=(.*)");
			Matcher pairMatcher = pairPattern.matcher(trimed);
			if (pairMatcher.find()) {
				String key = pairMatcher.group(1).trim();
				String value = pairMatcher.group(2).trim();
				// For a repeated key the last value wins.
				currentProperties.setProperty(key, value);
			}
		}
	}

	protected void startSection(String section) {
		currentSection = section;
		currentProperties = new Properties();
		// A repeated header replaces the earlier section's Properties, losing its pairs.
		sections.put(section, currentProperties);
	}

	public boolean hasSection(String sectionName) {
		return sections.containsKey(sectionName);
	}

	public Properties getSectionProperties(String sectionName) {
		return sections.get(sectionName);
	}
}
