/*
 * Reads a whole CSV stream into memory as its non-blank lines and gives cursor-style or random
 * access to them, splitting a line into fields only when its cells are requested. The constructor
 * stores the lines, treats the first one as the header and counts its fields as the column count.
 * next(), absolute(), first() and last() move a 1-based cursor whose row 1 is that header, and
 * getCells(), getCell() and getLine() read the current line.
 */
package com.telnoto.amlm.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSVReader
{
	/**
	 * Cursor position: 0 before the first next(), and rowNum + 1 once next() passes the end.
	 */
	private int row = 0;
	private int rowNum = 0;
	private int colNum = 0;
	private boolean fileError = false;

	private List table = new ArrayList();
	private List tempStringSplitArray = new ArrayList();

	/**
	 * Matches one field starting where the previous match ended (\G). A field is either a
	 * double-quoted value, in which a doubled quote stands for one quote, or an unquoted run
	 * without quotes or commas, and either form must be followed by a comma.
	 */
	private String regex = "\\G(?:\"((?:[^\"]|\"\")*)\"|([^\",]*))(?:,)";
	private Matcher matcher = Pattern.compile(regex).matcher("");

	private String line = null;

	public String title = "";

	public CSVReader(InputStream is)
	{

		BufferedReader br = null;
		String tempS = null;
		try
		{

			br = new BufferedReader(new InputStreamReader(is));

			while ((tempS = br.readLine()) != null)
			{
				// Blank and whitespace-only lines are dropped, so row numbers count only non-blank
				// lines.
				if (!tempS.trim().equals(""))
					table.add(tempS);
			}
		}
		catch (IOException e)
		{

			e.printStackTrace();
			fileError = true;
		}
		finally
		{
			try
			{
				br.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		if (!table.isEmpty())
		{
			rowNum = table.size();
			title = (String) table.get(0);
			colNum = splitCSVLine(title).length;
		}
		else
		{
			fileError = true;
			System.out.println("文件数据获取出错!");
		}
	}

	private String[] splitCSVLine(String line)
	{
		int arrayLength = 0;

		tempStringSplitArray.clear();

		// A comma is appended so the last field also ends in one; x,"y,z" becomes x,"y,z", and
		// yields the two fields x and y,z. Parsing stops at the first spot that fits neither field
		// form.
		matcher.reset(line + ",");
		while (matcher.find())
		{
			if (matcher.start(1) >= 0)
				tempStringSplitArray.add(matcher.group(1).replaceAll("\"\"", "\""));
			else tempStringSplitArray.add(matcher.group(2));
			arrayLength++;
		}
		return (String[]) tempStringSplitArray.toArray(new String[arrayLength]);
	}

	public boolean canUse()
	{
		return !fileError;
	}

	public int getRow()
	{
		return row;
	}

	public void first()
	{
		row = 1;
		line = title;
	}

	public void last()
	{
		row = rowNum;
		line = (String) table.get(row - 1);
	}

	public int getRowCount()
	{
		return rowNum;
	}

	public int getColCount()
	{
		return colNum;
	}

	public boolean absolute(int row)
	{
		this.row = row;
		if ((row < 1) || (row > rowNum))
		{
			line = null;
			return false;
		}
		else
		{
			line = (String) table.get(row - 1);
			return true;
		}
	}

	public String[] getCells()
	{
		if ((line == null) || ("".equals(line)))
		{
			return null;
		}
		return splitCSVLine(line);
	}

	public String[] getCells(int row)
	{
		if ((row < 1) || (row > rowNum))
		{
			return null;
		}
		String line = (String) table.get(row - 1);
		if ((line == null) || ("".equals(line)))
		{
			return null;
		}
		return splitCSVLine(line);
	}

	public String getCell(int col)
	{
		String[] tempSA = getCells();
		if ((tempSA != null) && (tempSA.length > col))
		{
			return tempSA[col];
		}
		return null;
	}

	public String getLine()
	{
		return line;
	}

	public boolean next()
	{
		++row;
		return absolute(row);
	}

	public static void main(String[] args)
	{
		InputStream is;
		try
		{
			is = new FileInputStream("D:\\ListTemplate.csv");
			CSVReader csv = new CSVReader(is);
			while (csv.next())
			{
				String[] s = csv.getCells();
				for (int i = 0; i < s.length; ++i)
					System.out.print(s[i] + "|");
				System.out.println("");
			}

		}
		catch (FileNotFoundException e)
		{

			e.printStackTrace();
		}

	}
}
