/*
 * Turns JSON-like text into a tree of JsonNode values, lists and maps. parse looks only at the
 * first character and sends '{' to parseMap and '[' to parseList; both split at commas at nesting
 * depth one and call parse on each piece. Quotes are neither stripped nor escaped, so keys and
 * values keep the quotes as written, and commas or brackets inside strings count as structure.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class JsonParser
{

	public enum JsonType
	{
		ASVALUE, ASLIST, ASMAP
	}
	
	/**
	 * Both collections start empty, so size and hasKey on a value node give 0 and false; nodes
	 * built by parse keep the raw text in value whatever their type.
	 */
	public static class JsonNode
	{
		public IntList<JsonNode> items;
		public Map<String, JsonNode> fields;
		public JsonType type;
		public String value;

		public JsonNode()
		{
			items = new IntList<JsonNode>(JsonNode.class);
			fields = new HashMap<String, JsonNode>();
		}
		
		/**
		 * Returns whether the map at index has the key.
		 */
		public boolean hasKeyAt(int index, String key)
		{
			if (isList() && index >= 0 && index < size())
			{
				if (items.values[index].isMap())
				{
					return items.values[index].hasKey(key);
				}
			}
			
			return false;
		}
		
		public boolean hasKey(String key)
		{
			return fields.containsKey(key);
		}
		
		public int size()
		{
			return items.size;
		}

		public boolean isList()
		{
			return type == JsonType.ASLIST;
		}
		
		public boolean isMap()
		{
			return type == JsonType.ASMAP;
		}
		
		public boolean isValue()
		{
			return type == JsonType.ASVALUE;
		}
		
		/**
		 * As with the other *At getters, a bad index, a non-list node or an element of the wrong
		 * kind yields the default.
		 */
		public int getIntAt(int index, String fieldName, int defValue)
		{
			if (isList() && index >= 0 && index < size())
			{
				if (items.values[index].isMap())
				{
					return items.values[index].getInt(fieldName, defValue);
				}
			}
			
			return defValue;
		}
		
		public int getInt(String fieldName, int defValue)
		{
			if (fields.containsKey(fieldName) && fields.get(fieldName).isValue())
			{
				// Since value is raw text, parseInt throws NumberFormatException for values such
				// as 1.5, true or a quoted number.
				return Integer.parseInt(fields.get(fieldName).value);
			}
			
			return defValue;
		}
		
		public String getStringAt(int index, String defValue)
		{
			if (isList() && index >= 0 && index < size())
			{
				if (items.values[index].isValue())
				{
					return items.values[index].value;
				}
			}
			
			return defValue;
		}
		
		public String getStringAt(int index, String fieldName, String defValue)
		{
			if (isList() && index >= 0 && index < size())
			{
				if (items.values[index].isMap())
				{
					return items.values[index].getString(fieldName, defValue);
				}
			}
			
			return defValue;
		}
		
		public String getString(String fieldName, String defValue)
		{
			if (fields.containsKey(fieldName) && fields.get(fieldName).isValue())
			{
				return fields.get(fieldName).value;
			}
			
			return defValue;
		}
	}
	
	public JsonParser()
	{
		
	}
	
	public JsonNode parse(String text)
	{
		JsonNode root = new JsonNode();
		root.type = JsonType.ASVALUE;
		root.value = text;
		
		// Leading whitespace makes the whole text a plain value; formatted input needs
		// parseIgnoringWhitespace.
		if (text.length() > 0)
		{
			if (text.charAt(0) == '{')
			{
				root.fields = parseMap(text);
				root.type = JsonType.ASMAP;
			}
			else if (text.charAt(0) == '[')
			{
				root.items = parseList(text);
				root.type = JsonType.ASLIST;
			}
		}
		
		return root;
	}
	
	/**
	 * Removes spaces, newlines and carriage returns everywhere, inside strings too, but keeps
	 * tabs. Example: { "a" : 1 } becomes {"a":1}.
	 */
	public JsonNode parseIgnoringWhitespace(String text)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); ++i)
		{
			char current = text.charAt(i);
			
			if (current != '\n' && current != '\r' && current != ' ')
			{
				builder.append(text.charAt(i));
			}
		}
		
		return parse(builder.toString());
	}
	
	/**
	 * A depth counter drops the outer opening bracket, sends text before an entry's first colon to
	 * name and the rest to value, and stops at the bracket that brings depth back to zero.
	 * Example: {"a":{"b":2},"c":3} gives keys "a" and "c", quotes kept, with values {"b":2} and 3.
	 */
	public Map<String, JsonNode> parseMap(String text)
	{
		char current = 0;
		boolean skip = false;
		boolean readingName = true;
		StringBuilder name = new StringBuilder();
		StringBuilder value = new StringBuilder();
		
		Map<String, JsonNode> fields = new HashMap<String, JsonNode>();
		
		int depth = 0;
		for (int i = 0; i < text.length(); ++i)
		{
			current = text.charAt(i);
			skip = false;
			
			// Commas inside nested maps or lists stay in value. Entries with an empty name or
			// value are dropped, and a repeated key replaces the earlier one.
			if (current == ',' && depth == 1)
			{
				skip = true;
				readingName = true;
				
				if (name.length() > 0 && value.length() > 0)
				{
					fields.put(name.toString(), parse(value.toString()));
				}
				
				name = new StringBuilder();
				value = new StringBuilder();
			}
			else if (current == '{' || current == '[')
			{
				skip = depth == 0;
				depth += 1;
			}
			else if (current == '}' || current == ']')
			{
				depth -= 1;
				
				// The matching bracket breaks before being appended; any text after it is ignored.
				if (depth == 0)
				{
					break;
				}
			}
			else if (current == ':' && readingName)
			{
				skip = true;
				readingName = false;
			}
			
			if (!skip)
			{
				if (readingName)
				{
					name.append(text.charAt(i));
				}
				else
				{
					value.append(text.charAt(i));
				}
			}
		}
		
		if (name.length() > 0 && value.length() > 0)
		{
			fields.put(name.toString(), parse(value.toString()));
		}
		
		return fields;
	}
	
	/**
	 * Same depth scan as parseMap without names. Example: [1,[2,3],{}] gives items 1, [2,3] and an
	 * empty map; empty pieces as in [1,,2] are skipped.
	 */
	public IntList<JsonNode> parseList(String text)
	{
		char current = 0;
		boolean skip = false;
		StringBuilder value = new StringBuilder();
		IntList<JsonNode> items = new IntList<JsonNode>(JsonNode.class);
		
		int depth = 0;
		for (int i = 0; i < text.length(); ++i)
		{
			current = text.charAt(i);
			skip = false;
			
			if (current == ',' && depth == 1)
			{
				skip = true;
				
				if (value.length() > 0)
				{
					items.add(parse(value.toString()));
				}
				
				value = new StringBuilder();
			}
			else if (current == '{' || current == '[')
			{
				skip = depth == 0;
				depth += 1;
			}
			else if (current == '}' || current == ']')
			{
				depth -= 1;
				
				if (depth == 0)
				{
					break;
				}
			}
			
			if (!skip)
			{
				value.append(text.charAt(i));
			}
		}
		
		if (value.length() > 0)
		{
			items.add(parse(value.toString()));
		}
		
		return items;
	}
	
}
