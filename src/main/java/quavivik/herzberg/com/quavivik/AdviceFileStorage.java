/*
 * Stores lists of strings and string-to-string maps as semicolon-delimited text, mostly as
 * "<name>.txt" in the app's internal files directory, and moves lists in and out of the
 * app-specific external files directory. Writers put ";" after every item, including the last, and
 * write map entries as "key:value;". Readers split on ";" and, for maps, on ":". Items containing
 * these characters therefore do not survive a round trip. Every method catches all exceptions,
 * prints the stack trace and reports failure through its return value: 0, false, an empty list, or
 * null from loadMap.
 */
package quavivik.herzberg.com.quavivik;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles the loading from and saving to internal and external storage in the form of text files
 */
class AdviceFileStorage {

    /**
     * Used by every method to find the internal and external files directories, so it must be set
     * before any call.
     */
    private Context context;

    AdviceFileStorage(Context context) {
        this.context = context;
    }

    /**
     * Writes the list to app-specific external storage, replacing any old content. Returns the
     * list size, or 0 when storage isn't mounted writable, the list is null or writing fails.
     */
    int saveExternalList(String fileName, List<String> list) {
        int result = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                // Unlike the internal-storage methods, the external file name is used exactly as
                // given, with no ".txt" added.
                File file = new File(context.getExternalFilesDir(null), fileName);
                if (!file.exists()) file.createNewFile();

                // A FileWriter without the append flag truncates the file, so the old content is
                // replaced, not extended.
                FileWriter fw = new FileWriter(file);
                BufferedWriter bfw = new BufferedWriter(fw);

                if (list != null) {
                    result = list.size();
                    // ["a","b"] is written as "a;b;". On reading, split(";") drops the trailing
                    // empty string and gives back ["a","b"].
                    for (String item : list) bfw.append(item).append(";");
                }

                bfw.close();
            } catch (Exception e) {
                // Clears a count that may already be set when the failure happens while writing or
                // closing.
                result = 0;
                e.printStackTrace();
            }
        }

        return result;
    }

    ArrayList<String> loadList(String fileName) {
        // Stays empty when the file is missing or unreadable, because the catch returns a fresh
        // list.
        ArrayList<String> result = new ArrayList<>(); //Here we'll save the text file's content
        try {
            String filePath = context.getFilesDir().getPath() + "/" + fileName + ".txt"; //the path to the specified file

            BufferedReader bfr = new BufferedReader(new FileReader(filePath));
            String line;//Read one line of text in each iteration
            StringBuilder sb = new StringBuilder();
            while ((line = bfr.readLine()) != null) sb.append(line).append("\n");

            line = sb.toString();
            // Only the "\n" added after the last line is removed. "a;b\n" becomes "a;b".
            if (line.length() > 0 && line.charAt(line.length() - 1) == '\n')
                line = line.substring(0, line.length() - 1);
            // Content of a single character, such as "x", yields an empty list because of the
            // length > 1 test.
            if (line.length() > 1) Collections.addAll(result, line.split(";"));

            bfr.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    List<String> importExternalList(String inFileName, String outFileName) {
        List<String> result = new ArrayList<>(); //Here we'll save the text file's content


        // Reading is also allowed on a read-only mount, whereas saveExternalList requires a
        // writable one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            try {
                // Creates the external files directory if needed, before the input file inside it
                // is opened.
                File file = new File(context.getExternalFilesDir(null), "");
                if (!file.exists()) file.mkdirs();
                file = new File(context.getExternalFilesDir(null), inFileName);

                BufferedReader bfr = new BufferedReader(new FileReader(file));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = bfr.readLine()) != null) sb.append(line).append("\n");

                line = sb.toString();
                if (line.length() > 0 && line.charAt(line.length() - 1) == '\n')
                    line = line.substring(0, line.length() - 1);
                if (line.length() > 1) Collections.addAll(result, line.split(";"));

                bfr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The internal copy, outFileName plus ".txt", is overwritten only when at least one
            // item was read, so an empty or failed import leaves it intact.
            if (result.size() > 0) {
                writeListToFile(outFileName, result);//overwrite file with newly loaded list
            }
        }
        return result;
    }

    ArrayList<String> loadListIfExists(String fileName) {
        ArrayList<String> result = new ArrayList<>(); //Here we'll save the text file's content
        try {
            String filePath = context.getFilesDir().getPath() + "/" + fileName + ".txt"; //the path to the specified file

            File f = new File(filePath);
            if (f.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(filePath));
                String currentLine;//Read one line of text in each iteration
                // Each line is split separately, so line breaks also separate items. An empty line
                // adds one empty string, since "".split(";") returns [""].
                while ((currentLine = reader.readLine()) != null)
                    Collections.addAll(result, currentLine.split(";"));
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    Map<String, String> loadMap(String fileName) {
        Map<String, String> result = new HashMap<>();
        try {
            String filePath = context.getFilesDir().getPath() + "/" + fileName + ".txt"; //the path to the specified file

            File f = new File(filePath);
            if (f.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(filePath));
                String currentLine;//Read one line of text in each iteration
                while ((currentLine = reader.readLine()) != null) {
                    String[] items = currentLine.split(";");
                    for (String item : items) {
                        String[] splitItem = item.split(":");
                        // Entries that do not split into exactly two parts are skipped: "a:b:c",
                        // and also "a:", because split drops the trailing empty part. A repeated
                        // key keeps its last value.
                        if (splitItem.length == 2) result.put(splitItem[0], splitItem[1]);
                    }
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing file gives an empty map, but a read error gives null, so callers must
            // check for both.
            result = null;
        }
        return result;
    }

    public Boolean saveList(String fileName, List<String> list) {
        Boolean result = false;
        try {
            String filePath = context.getFilesDir().getPath() + "/" + fileName + ".txt"; //the path to the specified file

            File file = new File(filePath);
            // Returns true even for a null list, leaving an empty file.
            if (!file.exists()) file.createNewFile();

            FileWriter fw = new FileWriter(file);
            BufferedWriter bfw = new BufferedWriter(fw);

            if (list != null)
                for (String item : list) {
                    bfw.append(item).append(";");
                }

            bfw.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public Boolean saveMap(String fileName, Map<String, String> map) {
        Boolean result = false;
        try {
            String filePath = context.getFilesDir().getPath() + "/" + fileName + ".txt";

            File file = new File(filePath);
            if (!file.exists()) file.createNewFile();

            FileWriter fw = new FileWriter(file);
            BufferedWriter bfw = new BufferedWriter(fw);

            if (map != null) {
                // Entries are written in the map's iteration order, which a HashMap does not fix.
                for (String key : map.keySet()) {
                    bfw.append(key + ":" + map.get(key) + ";");
                }
            }

            bfw.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public Boolean appendLine(String fileName, String line) {
        Boolean result = false;
        try {
            String filePath = context.getFilesDir().getPath() + "/" + fileName + ".txt";

            File file = new File(filePath);
            if (!file.exists()) file.createNewFile();

            // Opens in append mode and adds no separator or newline, so the caller must include
            // any ";" or "\n" in line.
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter bfw = new BufferedWriter(fw);

            bfw.append(line);

            bfw.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Does the same as saveList but reports no result. importExternalList uses it to copy imported
     * lists into internal storage.
     */
    void writeListToFile(String fileName, List<String> list) {
        try {
            String filePath = context.getFilesDir().getPath() + "/" + fileName + ".txt";

            File file = new File(filePath);
            if (!file.exists()) file.createNewFile();

            FileWriter fw = new FileWriter(file);
            BufferedWriter bfw = new BufferedWriter(fw);

            if (list != null)
                for (String item : list) {
                    bfw.append(item).append(";");
                }

            bfw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
