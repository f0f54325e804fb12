/*
 * Keeps the quiz's question store and the user's progress in private app files.
 * updateEntireDatabase downloads the question CSV on a worker thread and saves it without its
 * header line. From it, the code builds categories.txt (name, count, IDs), numberoflines.txt and
 * the referenced images, then stores the server's version only when that whole step got through.
 * The read methods reopen and rescan these files on every call. answeredInfo.txt holds rows of ID
 * and status, where status 2 or 3 counts as correct and 3 extends the streak in inarow.txt. A
 * boolean preference switches question choice and completion between whole categories and their
 * first three IDs, and checkAchievements compares current achievements with achievements.txt to
 * toast new ones.
 */
package com.vellalia.datpatprep;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DatabaseOperations {
	
	Context context;
	Activity activity;
	/**
	 * Written by the download thread and read by updateEntireDatabase only after that thread has
	 * been joined.
	 */
	boolean questionsDownloaded;
	
	/**
	 * The context must really be an Activity, or the cast throws ClassCastException. The Activity
	 * is kept for runOnUiThread in checkAchievements.
	 */
	public DatabaseOperations(Context context) {
		this.context = context;
		activity = (Activity) context;
	}
	
	/**
	 * Blocks the caller until both downloads end, because each helper starts its thread and then
	 * joins it. Deleting the version file first means that an interrupted or failed download
	 * leaves no version recorded.
	 */
	public void updateEntireDatabase() {
		deleteVersionsFile();
		downloadAndProcessQuestionsFile();
		//a failed update records no version
		if(questionsDownloaded)
			updateVersionFile();
	}
	
	/**
	 * The HTTP work runs on a new thread, but join makes this method synchronous, so the caller
	 * waits for the CSV and every image.
	 */
	private void downloadAndProcessQuestionsFile() {
		// Reset before each attempt. Only the last statement of run sets it true, so any
		// IOException before that point leaves it false.
		questionsDownloaded = false;
		Thread thread = new Thread() {
			public void run() {
				try {
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getCredentialsProvider().setCredentials(
			                new AuthScope(null, -1),
			                new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD"));
					
					HttpGet httpget = new HttpGet("http://content.quizhost.example/mobileapp/datpattestprep/datpat_questions.csv");
					HttpResponse response = httpclient.execute(httpget);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					BufferedReader in = new BufferedReader(new InputStreamReader(is));
					// MODE_PRIVATE opens the file for overwrite, so each download replaces the
					// previous questions.csv instead of appending to it.
					FileOutputStream fos = context.openFileOutput("questions.csv", Context.MODE_PRIVATE);
									
					//skip first line
					in.readLine();
					
					//rewrite csv file
					String readin;
					// readLine strips line terminators, so each line is written back with a single
					// "\n".
					while((readin = in.readLine()) != null)
						fos.write((readin + "\n").getBytes());
					
					fos.close();
					
					// Parse through csv file and populate list of category objects. Figure out the category
					// of each question ID and manage an ID list for that category
					CSVReader reader = new CSVReader(new InputStreamReader(context.openFileInput("questions.csv")));
					FileOutputStream categoryOut = context.openFileOutput("categories.txt", Context.MODE_PRIVATE);
					String[] line;
					int counter = 0;
					LinkedList<Category> list = new LinkedList<Category>();
					LinkedList<String> images = new LinkedList<String>();
					while((line = reader.readNext()) != null) {
						// Only rows with at least seven fields count as questions. Shorter rows,
						// such as blank lines, are skipped and not counted. Field 0 is the ID,
						// field 1 the category, field 2 an optional image filename.
						if(line.length > 6) {
							counter++;
							String cat = line[1];
							String ID = line[0];
							String image = line[2];
							
							if(image.length() > 0)
								images.add(image);
							
							// Field 4 and the images list go to Parser, and from field 5 on, any
							// field that Parser.isImageTag accepts adds the name given by
							// parseOutIMGTag. Images therefore collect in row order and may
							// repeat.
							Parser.parseOutImages(line[4], images);
							
							for(int q = 5; q < line.length; q++)
								if(Parser.isImageTag(line[q]))
									images.add(Parser.parseOutIMGTag(line[q]));
							

							// addToList gives the category's index, so the ID lands in its own
							// category. numQuestions goes up in step with IDs; for example, three
							// rows in "Bio" give IDs of size 3 and numQuestions 3.
							int listIndex = addToList(list, cat);
							list.get(listIndex).IDs.add(ID);
							list.get(listIndex).numQuestions = list.get(listIndex).numQuestions+1;
						}
					}
					
					//write category info file
					for(Category category : list)
						categoryOut.write(category.getFileWriteLine().getBytes());
					
					//write num of lines to file
					FileOutputStream numberOut = context.openFileOutput("numberoflines.txt", Context.MODE_PRIVATE);
					// counter holds only the accepted rows, not the raw line count of the file.
					// getCSVSize reads this value back.
					numberOut.write(String.valueOf(counter).getBytes());
					numberOut.close();
					
					//write images
					for(String filename : images)
						storeImage(httpclient, filename);
					
					in.close();
					reader.close();
					categoryOut.close();
					// storeImage handles its own IOExceptions, so a failed image does not stop
					// this flag from being set.
					questionsDownloaded = true;

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear search by content. Categories keep the order in which they first appear in the CSV,
	 * which is the order of categories.txt. Example: with [A, B], "B" returns 1, and "C" is
	 * appended and returns 2. An empty list gets its first entry and returns 0.
	 */
	private int addToList(LinkedList<Category> list, String catName) {
		if(!list.isEmpty()) {
			int i;
			int index = -1;
			for(i = 0; i < list.size(); i++)
				if(list.get(i).name.contentEquals(catName)) {
					index = i;
					break;
				}
			if(index == -1) {
				list.add(new Category(catName));
				index = list.size()-1;
			}
			return index;
		}
		else
			list.add(new Category(catName));
		
		return 0;
	}
	
	/**
	 * Returns the first row whose field 0 equals ID. When the file is missing or no row matches,
	 * readNext has already returned null, so null is returned and logged.
	 */
	public String[] getQuestion(String ID) {
		CSVReader reader = null;
		String[] str = null;
		try {
			reader = new CSVReader(new InputStreamReader(context.openFileInput("questions.csv")));
			while((str = reader.readNext()) != null) {
				if(str[0].contentEquals(ID))
					break;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(str == null)
			Log.e("DAT PAT", "getQuestion() return null " + ID);
		return str;
	}
	
	/**
	 * Gives the status of the first row for ID. It returns 0 when the file is missing, no row
	 * matches, or the status does not parse.
	 */
	public int getAnsweredInfoOfQuestion(String ID) {
		CSVReader reader = null;
		String[] str;
		int answerData = 0;
		try {
			reader = new CSVReader(new InputStreamReader(context.openFileInput("answeredInfo.txt")));
			while((str = reader.readNext()) != null) {
				if(str[0].contentEquals(ID)) {
					answerData = Integer.parseInt(str[1]);
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return answerData;
	}
	
	public int getCSVSize() {
		BufferedReader in = null;
		String str;
		// Stays -1 when numberoflines.txt cannot be opened or read.
		int number = -1;
		try {
			in = new BufferedReader(new InputStreamReader(context.openFileInput("numberoflines.txt")));
			str = in.readLine();
			number = Integer.parseInt(str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}finally {
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return number;
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // True only when there is an active network and it reports itself connected.
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * 
	 * @param isFromCurrentSession
	 * @return Array of ints of size 3 - the first is the number of answers
	 * with status 2, the second with status 3, the third with any other status.
	 */
	public int[] getStatsResults(boolean isFromCurrentSession) {
		int[] stats = new int[3];
		LinkedList<String[]> data = getQuestionAnsweredInfo();
		// writeQuestionAnsweredInfo appends new and raised rows at the end, so the tail of the
		// file holds the most recently written answers. Example: with 70 rows, indices 69 down to
		// 20 are counted.
		if(isFromCurrentSession) {
			//get last 50 entries
			int j = 0;
			for(int i = data.size()-1; i >= 0; i--) {
				if(Integer.parseInt(data.get(i)[1]) == 2)
					stats[0]++;
				else if(Integer.parseInt(data.get(i)[1]) == 3)
					stats[1]++;
				else
					stats[2]++;
				j++;
				if(j >= 50)
					break;
			}
		}
		else {
			// Same status counting over every row, with no limit.
			for(int i = data.size()-1; i >= 0; i--) {
				if(Integer.parseInt(data.get(i)[1]) == 2)
					stats[0]++;
				else if(Integer.parseInt(data.get(i)[1]) == 3)
					stats[1]++;
				else
					stats[2]++;
			}
		}
		return stats;
	}
	
	/**
	 * 
	 * @return Returns a linked list of all questions that have been answered
	 * such that each item in the list is a string:string pair with the first
	 * item being the question ID and second item being a number indicating
	 * the answer status of the question.
	 */
	public LinkedList<String[]> getQuestionAnsweredInfo() {
		// Gives an empty list when answeredInfo.txt does not exist yet. Each element is the raw
		// field array from CSVReader.
		CSVReader reader = null;
		String[] str;
		LinkedList<String[]> list = new LinkedList<String[]>();
		try {
			reader = new CSVReader(new InputStreamReader(context.openFileInput("answeredInfo.txt")));
			while((str = reader.readNext()) != null) {
				list.add(str);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * catInfo is a categories.txt row: name, declared count, then IDs from index 2. Every
	 * isAlreadyAnswered call rescans answeredInfo.txt, so the cost grows with category size times
	 * answered rows.
	 */
	public LinkedList<String> getUnansweredQuestionsFromCategory(String[] catInfo) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("answered", Context.MODE_PRIVATE);
		// The boolean stored under "answered" chooses between the full path and the three-question
		// path below.
		boolean isPro =  sharedPrefs.getBoolean("answered", false);
		LinkedList<String> IDs = new LinkedList<String>();
		if(isPro) {
			boolean searchThroughAll = true;
			boolean findFirst = false;
			// Quarter bounds come from catInfo.length, which includes the two header fields.
			// Example: with length 400, case 0 scans 2 to 99, case 1 scans 100 to 199, case 2
			// scans 200 to 299, and case 3 scans 300 to 399. The casts truncate, so the bounds
			// join without gaps.
			if (catInfo.length > 200) {
				// large categories: search a random quarter first
				Random rand = new Random();
				int start = 2;
				int end = 2;
				switch(rand.nextInt(4)) {
				case 0:
					start = 2;
					end = (int) ((float) catInfo.length * 0.25f);
					break;
				case 1:
					start = (int) ((float) catInfo.length * 0.25f);
					end = (int) ((float) catInfo.length * 0.5f);
					break;
				case 2:
					start = (int) ((float) catInfo.length * 0.5f);
					end = (int) ((float) catInfo.length * 0.75f);
					break;
				case 3:
					start = (int) ((float) catInfo.length * 0.75f);
					end = catInfo.length;
					break;
				}
				for(int i = start; i < end; i++)
					if(!isAlreadyAnswered(catInfo[i]))
						IDs.add(catInfo[i]);
				
				// If the random quarter has no unanswered ID, the code falls back to a full scan
				// that stops at the first one. Otherwise only that quarter's IDs are returned.
				if(IDs.isEmpty())
					findFirst = true;
				else
					searchThroughAll = false;
			}
			
			if (searchThroughAll) {	
				for(int i = 2; i < catInfo.length; i++) {
					if(!isAlreadyAnswered(catInfo[i]))
						IDs.add(catInfo[i]);
					// With findFirst set, the loop stops right after the first unanswered ID, so
					// the result holds one ID.
					if (findFirst) {
						if(!IDs.isEmpty())
							break;
					}
				}
			}
		}
		else { // free version: only the first three questions of the category
			// Indices 2 to 4 are the first three IDs of the category, or fewer if the category is
			// smaller.
			for(int i = 2; i < catInfo.length && i < 5; i++)
				if(!isAlreadyAnswered(catInfo[i]))
					IDs.add(catInfo[i]);
		}
		
		return IDs;
	}
	
	/**
	 * Random.nextInt needs a positive bound, so this needs at least one unanswered ID. An empty
	 * list makes nextInt throw IllegalArgumentException.
	 */
	public String[] getRandomQuestionFromCategory(String[] catInfo) {
		LinkedList<String> unanswered = getUnansweredQuestionsFromCategory(catInfo);
		Random rand = new Random();
		int index = rand.nextInt(unanswered.size());
		return getQuestion(unanswered.get(index));
	}
	
	/**
	 * Call this method to get a random unanswered question from the least
	 * completed category. If all questions are answered already, this method
	 * will be unaware to it.
	 * @return
	 */
	public String[] getRandomQuestion() {
		// Chooses the category first, then a random unanswered ID inside it, then loads that row.
		return getRandomQuestionFromCategory(getLeastCompletedCategory());
	}
	
	/**
	 * Also true when categories.txt is missing or empty, because then there is nothing to check.
	 */
	public boolean isQuestionsAllAnswered() {
		LinkedList<String[]> list = new LinkedList<String[]>();
		getCategories(list);
		for(String[] str : list)
			if(!allAnsweredFromCategory(str))
				return false;
		return true;
	}
	
	/**
	 * Appends to the caller's list without clearing it, and leaves the list as it was if the file
	 * cannot be opened.
	 */
	public void getCategories(LinkedList<String[]> list) {
		CSVReader reader = null;
		String[] str;
		try {
			reader = new CSVReader(new InputStreamReader(context.openFileInput("categories.txt")));
			while((str = reader.readNext()) != null)
				list.add(str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * After the first loop, str holds the matching category row. The nested loop then adds one for
	 * each answeredInfo row whose ID is among the category's IDs. Example: IDs q1, q2 with rows
	 * (q1,3), (q2,1), (q9,2) give 2, or 1 when doCountCorrect is set.
	 */
	public int getNumQuestionsAnsweredFromCategory(String catName, boolean doCountCorrect) {
		int total = 0;
		CSVReader readerCat = null;
		try {
			String[] str;
			readerCat = new CSVReader(new InputStreamReader(context.openFileInput("categories.txt")));
			while((str = readerCat.readNext()) != null)
				if(str[0].contentEquals(catName))
					break;
			
			LinkedList<String[]> answeredInfoList = new LinkedList<String[]>();
			String[] answeredInfo;
			CSVReader readerQuestions = new CSVReader(new InputStreamReader(context.openFileInput("answeredInfo.txt")));
			while((answeredInfo = readerQuestions.readNext()) != null)
				answeredInfoList.add(answeredInfo);
			readerQuestions.close();
			
			for(int i = 2; i < str.length; i++)
				for(String[] string : answeredInfoList)
					if(doCountCorrect) {
						// The status is parsed only when correctness matters, so with
						// doCountCorrect false a non-numeric status is never read.
						int answered = Integer.parseInt(string[1]);
						if(str[i].contentEquals(string[0]) && (answered == 2 || answered == 3))
							total++;
					}
					else {
						if(str[i].contentEquals(string[0]))
							total++;
					}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(readerCat != null)
				try {
					readerCat.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return total;
	}
	
	/**
	 * Removes only progress data (answers, streak and achievements). Downloaded questions,
	 * categories and version stay. A file that does not exist makes delete return false without an
	 * error.
	 */
	public void eraseUserData() {
		File dir = context.getFilesDir();
		File file = new File(dir + "/answeredInfo.txt");
		file.delete();
		
		File file2 = new File(dir + "/inarow.txt");
		file2.delete();
		
		File file3 = new File(dir + "/achievements.txt");
		file3.delete();
	}
	
	public void deleteVersionsFile() {
		File dir = context.getFilesDir();
		File file = new File(dir + "/version_number.txt");
		file.delete();
	}
	
	/**
	 * Reads the current streak, which counts as 0 when the file is missing or does not parse, then
	 * writes it back incremented or reset. Example: "4" becomes "5" when increment is true and "0"
	 * when it is false.
	 */
	public void writeInARow(boolean increment) {
		BufferedReader in = null;
		String str;
		int number = 0;
		try {
			in = new BufferedReader(new InputStreamReader(context.openFileInput("inarow.txt")));
			str = in.readLine();
			number = Integer.parseInt(str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (NumberFormatException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}finally {
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		FileOutputStream fos = null;
		try {
			// Opening for output truncates the file, so the new number replaces the old one
			// instead of being appended.
			fos = context.openFileOutput("inarow.txt", Context.MODE_PRIVATE);
			Integer num;
			if(increment)
				num = number + 1;
			else
				num = 0;
			fos.write(num.toString().getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Returns the matching row. If no row matches, readNext has returned null, and null is
	 * returned. The empty array is left only when the file cannot be opened.
	 */
	public String[] getCategoryInfo(String catName) {
		CSVReader reader = null;
		String[] str = new String[0];
		try {
			reader = new CSVReader(new InputStreamReader(context.openFileInput("categories.txt")));
			while((str = reader.readNext()) != null)
				if(str[0].contentEquals(catName))
					break;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return str;
	}
	
	/**
	 * In the full path the category with the lowest answered percentage wins. In the other path,
	 * the category with the fewest answered questions wins among those under 99 percent. Because
	 * of <=, ties go to the later category. Example: A (count 10, 5 answered, 50%) and B (count
	 * 40, 8 answered, 20%): the full path picks B, the other picks A.
	 */
	public String[] getLeastCompletedCategory() {
		SharedPreferences sharedPrefs = context.getSharedPreferences("answered", Context.MODE_PRIVATE);
		boolean isPro =  sharedPrefs.getBoolean("answered", false);
		LinkedList<String[]> catList = new LinkedList<String[]>();
		getCategories(catList);
		float min = Float.POSITIVE_INFINITY;
		int minIndex = -1;
		for(int i = 0; i < catList.size(); i++) {
			// Each call rereads categories.txt and answeredInfo.txt, and this loop makes two such
			// calls for each category.
			float percent = ((float) getNumQuestionsAnsweredFromCategory(catList.get(i)[0], false) / Float.parseFloat(catList.get(i)[1])) * 100.0f;
			int numComplete = getNumQuestionsAnsweredFromCategory(catList.get(i)[0], false);
			if(isPro) {
				if(percent <= min) {
					min = percent;
					minIndex = i;
				}
			} else {
				if(numComplete <= min && (percent < 99))
				{
					min = numComplete;
					minIndex = i;
				}
			}    
		}
		// Requires at least one category that meets the test. Otherwise minIndex stays -1 and
		// get(-1) throws IndexOutOfBoundsException.
		return catList.get(minIndex);
	}
	
	public int getInARow() {
		BufferedReader in = null;
		String str;
		// Stays 0 when inarow.txt is missing or does not parse.
		int number = 0;
		try {
			in = new BufferedReader(new InputStreamReader(context.openFileInput("inarow.txt")));
			str = in.readLine();
			number = Integer.parseInt(str);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (NumberFormatException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}finally {
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return number;
	}
	
	/**
	 * The full path needs every declared question answered. The other path finishes at three
	 * answered, or at the whole category when it has fewer than three. That matches the index 2 to
	 * 4 window of getUnansweredQuestionsFromCategory; for example, count 2 with 2 answered gives
	 * true.
	 */
	public boolean allAnsweredFromCategory(String[] catInfo) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("answered", Context.MODE_PRIVATE);
		boolean isPro =  sharedPrefs.getBoolean("answered", false);
		if(isPro) {
			if(getNumQuestionsAnsweredFromCategory(catInfo[0], false) < Integer.parseInt(catInfo[1]))
				return false;
			else
				return true;
		} else {
			if(getNumQuestionsAnsweredFromCategory(catInfo[0], false) < 3 && getNumQuestionsAnsweredFromCategory(catInfo[0], false) < Integer.parseInt(catInfo[1]))
				return false;
			else
				return true;
		}
	}
	
	/**
	 * Reads every row even after a match. The result is true if any row has this ID and false when
	 * the file is missing.
	 */
	public boolean isAlreadyAnswered(String ID) {
		CSVReader reader = null;
		String[] str;
		boolean alreadyExists = false;
		
		try {
			reader = new CSVReader(new InputStreamReader(context.openFileInput("answeredInfo.txt")));
			
			while((str = reader.readNext()) != null)
				if(str[0].contentEquals(ID))
					alreadyExists = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return alreadyExists;
	}
	
	/**
	 * The streak changes before the row is checked, so every call counts: status 3 increments it,
	 * any other status resets it, even when the stored row stays the same.
	 */
	public void writeQuestionAnsweredInfo(String ID, int answerStatus) {
		CSVReader reader = null;
		LinkedList<String[]> list = new LinkedList<String[]>();
		if(answerStatus == 3)
			writeInARow(true);
		else
			writeInARow(false);
		try {
			String[] str;
			reader = new CSVReader(new InputStreamReader(context.openFileInput("answeredInfo.txt")));
			while((str = reader.readNext()) != null)
				list.add(str);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		//if the question is stored already, replace it only when the new status is higher
		boolean safeToWrite = true;
		// Example: stored (q7,2) and new status 3 removes the row and appends (q7,3) at the end.
		// New status 1 or 2 leaves the file as it is.
		for(int i = 0; i < list.size(); i++)
			if(list.get(i)[0].contentEquals(ID)) {
				if(Integer.parseInt(list.get(i)[1]) < answerStatus)
					list.remove(i);
				else
					safeToWrite = false;
				// Stopping right after remove(i) keeps the index loop from walking a list that has
				// just shifted.
				break;
			}
		
		if(safeToWrite) {
			String[] addition = {ID, ""+answerStatus};
			FileOutputStream out = null;
			try {
				// The whole file is rewritten from the list, then the new row is written last;
				// this keeps one row per ID. With no existing file the list is empty, so only the
				// new row is written.
				out = context.openFileOutput("answeredInfo.txt", Context.MODE_PRIVATE);
				
				for(String[] strs : list)
					out.write((strs[0] + "," + strs[1] + "\n").getBytes());
				out.write((addition[0] + "," + addition[1] + "\n").getBytes());
	
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				if(out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Shares the client from the question download, so the credentials set there also apply to
	 * image requests. The image is decoded to a Bitmap and re-encoded to a file of the same name.
	 */
	private void storeImage(DefaultHttpClient httpClient, String filename) {
		Log.i("DAT PAT", "Getting image " + filename);
		FileOutputStream out = null;
		try {
			HttpGet httpget = new HttpGet("http://content.quizhost.example/mobileapp/datpattestprep/images/"+filename);
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close(); // frees the client's one connection for the next image
			out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			out.close(); // the stream below writes the same file
			
			File file = new File(context.getFilesDir().toString(), filename);
			out = new FileOutputStream(file);
			
			// The format follows the filename: PNG is lossless and ignores the quality 85, while
			// JPEG uses it. If the bitmap is null or the extension is neither, nothing is written
			// and the file stays empty.
			if(bm != null) {
				if(Parser.isPNG(filename))
					bm.compress(Bitmap.CompressFormat.PNG, 85, out);
				else if(Parser.isJPG(filename))
					bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} else
				Log.e("DAT PAT", "Error: File " + filename + " not found on server");
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same thread-and-join pattern as the question download. Only the first line of the response
	 * is stored as the version.
	 */
	private void updateVersionFile() {
		Thread updateVersion = new Thread() {
			public void run() {
				try {
					DefaultHttpClient httpclient = new DefaultHttpClient();
					httpclient.getCredentialsProvider().setCredentials(
			                new AuthScope(null, -1),
			                new UsernamePasswordCredentials("YOUR_USERNAME", "YOUR_PASSWORD"));
					HttpGet httpget = new HttpGet("http://content.quizhost.example/mobileapp/datpattestprep/latest_version.txt");
					HttpResponse response = httpclient.execute(httpget);
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					BufferedReader in = new BufferedReader(new InputStreamReader(is));
					
					// Opening for output truncates version_number.txt, so only the latest version
					// line remains.
					FileOutputStream fos = context.openFileOutput("version_number.txt", Context.MODE_PRIVATE);
					fos.write(in.readLine().getBytes());
					in.close();
					fos.close();
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		
		updateVersion.start();
		
		try {
			updateVersion.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Gives pairs of achievement name and progress percent as a string: "100" once reached,
	 * otherwise count over goal times 100 as a float. Example: 5 correct gives "100" for the 5
	 * goal and "50.0" for the 10 goal. Entries follow the order of getAchievements.
	 */
	public LinkedList<String[]> getFormattedAchievementsList() {
		boolean isPro =  context.getSharedPreferences("answered", Context.MODE_PRIVATE).getBoolean("answered", false);
		LinkedList<String[]> list = new LinkedList<String[]>();
		if(isPro)
			list.add(new String[] {"bought the pro version", Integer.valueOf(100).toString()});
		else
			list.add(new String[] {"bought the pro version", Integer.valueOf(0).toString()});
		CSVReader reader = null;
		try {
			// If answeredInfo.txt cannot be opened, the exception skips this whole block, so the
			// list has none of the answered or correct entries.
			int i = 0;
			reader = new CSVReader(new InputStreamReader(context.openFileInput("answeredInfo.txt")));
			String str[];
			int correctCount = 0;
			while((str = reader.readNext()) != null) {
				if(Integer.parseInt(str[1]) == 2 || Integer.parseInt(str[1]) == 3)
					correctCount++;
				i++;
			}
			
			if(i > 0)
				list.add(new String[] {"1 question answered", Integer.valueOf(100).toString()});
			else
				list.add(new String[] {"1 question answered", Integer.valueOf(0).toString()});
			
			if(correctCount >= 1)
				list.add(new String[] {"1 question answered correctly", Integer.valueOf(100).toString()});
			else
				list.add(new String[] {"1 question answered correctly", Integer.valueOf(0).toString()});
			
			if(correctCount >= 5)
				list.add(new String[] {"5 answered correctly", Integer.valueOf(100).toString()});
			else
				list.add(new String[] {"5 answered correctly", ((float) correctCount / 5.0f * 100.f) + ""});
			
			if(correctCount >= 10)
				list.add(new String[] {"10 answered correctly", Integer.valueOf(100).toString()});
			else
				list.add(new String[] {"10 answered correctly", ((float) correctCount / 10.0f * 100.f) + ""});
			
			if(correctCount >= 25)
				list.add(new String[] {"25 answered correctly", Integer.valueOf(100).toString()});
			else
				list.add(new String[] {"25 answered correctly", ((float) correctCount / 25.0f * 100.f) + ""});
			
			if(correctCount >= 50)
				list.add(new String[] {"50 answered correctly", Integer.valueOf(100).toString()});
			else
				list.add(new String[] {"50 answered correctly", ((float) correctCount / 50.0f * 100.f) + ""});
			
			if(correctCount >= 100)
				list.add(new String[] {"100 answered correctly", Integer.valueOf(100).toString()});
			else
				list.add(new String[] {"100 answered correctly", ((float) correctCount / 100.0f * 100.f) + ""});
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		int inARow = getInARow();
		if(inARow >= 5)
			list.add(new String[] {"5 answered correctly in a row", Integer.valueOf(100).toString()});
		else
			list.add(new String[] {"5 answered correctly in a row", ((float) inARow / 5.0f * 100.f) + ""});
		
		if(inARow >= 10)
			list.add(new String[] {"10 answered correctly in a row", Integer.valueOf(100).toString()});
		else
			list.add(new String[] {"10 answered correctly in a row", ((float) inARow / 10.0f * 100.f) + ""});
		
		if(inARow >= 25)
			list.add(new String[] {"25 answered correctly in a row", Integer.valueOf(100).toString()});
		else
			list.add(new String[] {"25 answered correctly in a row", ((float) inARow / 25.0f * 100.f) + ""});
		
		if(inARow >= 50)
			list.add(new String[] {"50 answered correctly in a row", Integer.valueOf(100).toString()});
		else
			list.add(new String[] {"50 answered correctly in a row", ((float) inARow / 50.0f * 100.f) + ""});
		
		if(inARow >= 100)
			list.add(new String[] {"100 answered correctly in a row", Integer.valueOf(100).toString()});
		else
			list.add(new String[] {"100 answered correctly in a row", ((float) inARow / 100.0f * 100.f) + ""});
			
		CSVReader reader2 = null;
		try {
			reader2 = new CSVReader(new InputStreamReader(context.openFileInput("categories.txt")));
			String[] str;
			while((str = reader2.readNext()) != null) {
				// "completed" counts any answered ID, while "mastered" counts only IDs with status
				// 2 or 3. Both are measured against the declared count in field 1.
				if(getNumQuestionsAnsweredFromCategory(str[0], false) >= Integer.parseInt(str[1]))
					list.add(new String[] {str[0] + " completed", Integer.valueOf(100).toString()});
				else
					list.add(new String[] {str[0] + " completed", (getNumQuestionsAnsweredFromCategory(str[0], false) / Float.parseFloat(str[1]) * 100.f) + ""});
				
				if(getNumQuestionsAnsweredFromCategory(str[0], true) >= Integer.parseInt(str[1]))
					list.add(new String[] {str[0] + " mastered", Integer.valueOf(100).toString()});
				else
					list.add(new String[] {str[0] + " mastered", (getNumQuestionsAnsweredFromCategory(str[0], true) / Float.parseFloat(str[1]) * 100.f) + ""});
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader2 != null)
				try {
					reader2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return list;
	}
	
	/**
	 * Gives the names of reached achievements only, with the same thresholds and wording as
	 * getFormattedAchievementsList. checkAchievements compares these exact strings with the ones
	 * stored before.
	 */
	public LinkedList<String> getAchievements() {
		boolean isPro =  context.getSharedPreferences("answered", Context.MODE_PRIVATE).getBoolean("answered", false);
		LinkedList<String> list = new LinkedList<String>();
		if(isPro)
			list.add("bought the pro version");
		CSVReader reader = null;
		try {
			int i = 0;
			reader = new CSVReader(new InputStreamReader(context.openFileInput("answeredInfo.txt")));
			String str[];
			int correctCount = 0;
			while((str = reader.readNext()) != null) {
				if(Integer.parseInt(str[1]) == 2 || Integer.parseInt(str[1]) == 3)
					correctCount++;
				i++;
			}
			if(i > 0)
				list.add("1 question answered");
			if(correctCount >= 1)
				list.add("1 question answered correctly");
			if(correctCount >= 5)
				list.add("5 answered correctly");
			if(correctCount >= 10)
				list.add("10 answered correctly");
			if(correctCount >= 25)
				list.add("25 answered correctly");
			if(correctCount >= 50)
				list.add("50 answered correctly");
			if(correctCount >= 100)
				list.add("100 answered correctly");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		int inARow = getInARow();
		if(inARow >= 5)
			list.add("5 answered correctly in a row");
		if(inARow >= 10)
			list.add("10 answered correctly in a row");
		if(inARow >= 25)
			list.add("25 answered correctly in a row");
		if(inARow >= 50)
			list.add("50 answered correctly in a row");
		if(inARow >= 100)
			list.add("100 answered correctly in a row");
		
		CSVReader reader2 = null;
		try {
			reader2 = new CSVReader(new InputStreamReader(context.openFileInput("categories.txt")));
			String[] str;
			while((str = reader2.readNext()) != null) {
				if(getNumQuestionsAnsweredFromCategory(str[0], false) >= Integer.parseInt(str[1]))
					list.add(str[0] + " completed");
				if(getNumQuestionsAnsweredFromCategory(str[0], true) >= Integer.parseInt(str[1]))
					list.add(str[0] + " mastered");
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(reader2 != null)
				try {
					reader2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		
		return list;
	}
	
	/**
	 * Shows a toast for each achievement in the current list that was not stored before, then
	 * overwrites achievements.txt with the current list. A missing file makes every current
	 * achievement new. Streak milestones leave the file once inarow resets, so reaching one again
	 * shows its toast again.
	 */
	public void checkAchievements() {
		LinkedList<String> oldList = new LinkedList<String>();
		LinkedList<String> newList = new LinkedList<String>();
		BufferedReader in = null;
		String readin;
		try {
			in = new BufferedReader(new InputStreamReader(context.openFileInput("achievements.txt")));
			while((readin = in.readLine()) != null)
				oldList.add(readin);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		newList = getAchievements();
		
		for(final String s : newList) {
			boolean contains = false;
			for(String comp : oldList)
				if(comp.contentEquals(s))
					contains = true;
			if(!contains)
				activity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	Toast.makeText(context,
	                            "Achieved " + s + "!",
	                            Toast.LENGTH_LONG).show();
	                }
	            });
		}
		
		FileOutputStream fos = null;
		try {
			// Opening for output truncates the file, so it ends up holding exactly the current
			// list.
			fos = context.openFileOutput("achievements.txt", Context.MODE_PRIVATE);
			
			for(String s : newList) {
				String toWrite = s + "\n";
				fos.write(toWrite.getBytes());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * Gathers one category while the CSV is parsed. getFileWriteLine writes the row layout that
	 * the catInfo methods read: name, count, then IDs. Example: "Bio" with IDs 12 and 15 becomes
	 * "Bio,2,12,15".
	 */
	private class Category {
		
		public LinkedList<String> IDs;
		public String name;
		public int numQuestions;
		
		public Category(String name) {
			this.name = name;
			IDs = new LinkedList<String>();
			numQuestions = 0;
		}
		
		public String getFileWriteLine() {
			String str = name + "," + numQuestions;
			for(String string : IDs)
				str += "," + string;
			return str + "\n";
		}
	}

}
