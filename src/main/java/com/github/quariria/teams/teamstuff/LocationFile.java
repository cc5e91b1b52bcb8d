/*
 * Stores one location per name in a file called <name>.dat inside the plugin data folder, as six
 * KEY=value lines for WORLD, X, Y, Z, YAW and PITCH. setLocation empties the file and writes all
 * six lines again. getLocation reads every line back, matches the keys in any letter case and
 * rebuilds a Bukkit Location. When a helper fails to open the file with FileNotFoundException, it
 * creates the file and retries once. A second failure is logged and the operation is abandoned.
 */
package com.github.quariria.teams.teamstuff;

import com.github.quariria.teams.core.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.bukkit.Location;

public class LocationFile {
	private Main main;
	private String fileName;
	private String filePath;
	private File file;
	/**
	 * Only builds the path; the file itself is created lazily by the first read or write that
	 * cannot open it. Example: name "red" gives the data folder path followed by red.dat.
	 */
	public LocationFile(Main main, String name){
		this.main=main;
		fileName=name+".dat";
		filePath=main.getDataFolder()+File.separator;
		file=new File(filePath+fileName);
	}
	private void makeFile(){
		// An existing file is left alone; a failed createNewFile is only logged, and the caller's
		// retry decides what happens next.
		if(file==null||file.exists())
			return;
		try {
			file.createNewFile();
		} catch (IOException e) {
			main.getLogger().info("An error occured attempting to create team file: "+fileName);
		}
	}
	/**
	 * Opening a PrintWriter on the file truncates it, so writing an empty string and closing
	 * leaves the file empty.
	 */
	private void clearFile(){
		PrintWriter write;
		try{
			write=new PrintWriter(file);
		}catch(FileNotFoundException e){
			makeFile();
			try{
				write=new PrintWriter(file);
			}catch(FileNotFoundException x){
				main.getLogger().warning("An error occured while attempting to access file: "+fileName);
				return;
			}
		}
		write.write("");
		write.close();
		return;
	}
	/**
	 * Each array entry becomes one line ending in the platform line separator; because PrintWriter
	 * truncates on opening, the file ends up holding just these lines.
	 */
	private void writeFile(String[] lines){
		PrintWriter write;
		try{
			write=new PrintWriter(file);
		}catch(FileNotFoundException e){
			makeFile();
			try{
				write=new PrintWriter(file);
			}catch(FileNotFoundException x){
				main.getLogger().warning("An error occured while attempting to access file: "+fileName);
				return;
			}
		}
		for(int i=0;i<lines.length;i++){
			write.println(lines[i]);
		}
		write.close();
	}
	/**
	 * Returns the lines in file order, an empty array for an empty or newly created file, and null
	 * only when the file still cannot be opened after creation; a read error stops the loop and
	 * keeps the lines read so far.
	 */
	private String[] readFile(){
		ArrayList<String> lines=new ArrayList<String>();
		FileReader reader;
		try{
			reader= new FileReader(file);
		}catch(FileNotFoundException e){
			makeFile();
			try{
				reader= new FileReader(file);
			}catch(FileNotFoundException x){
				main.getLogger().warning("An error occured trying to access file: "+fileName);
				return null;
			}
		}
		BufferedReader read= new BufferedReader(reader);
		while(true){
			String line;
			try {
				line = read.readLine();
			} catch (IOException e) {
				main.getLogger().warning("Error occurred reading file: "+fileName);
				break;
			}
			if(line==null)
				break;
			lines.add(line);
		}
		try {
			read.close();
		} catch (IOException e) {
		}
		return lines.toArray(new String[0]);
	}
	/**
	 * Example: a location in world "arena" at 10.5, 64.0, -3.0 with yaw 90 and pitch 0 is written
	 * as WORLD=arena, X=10.5, Y=64.0, Z=-3.0, YAW=90.0, PITCH=0.0, one per line.
	 */
	public void setLocation(Location place){
		ArrayList<String> lines=new ArrayList<String>();
		lines.add("WORLD="+place.getWorld().getName());
		lines.add("X="+place.getX());
		lines.add("Y="+place.getY());
		lines.add("Z="+place.getZ());
		lines.add("YAW="+place.getYaw());
		lines.add("PITCH="+place.getPitch());
		clearFile();
		writeFile(lines.toArray(new String[0]));
		return;
	}
	public Location getLocation(){
		String worldName=null;
		Double X=null;
		Double Y=null;
		Double Z=null;
		Float yaw=null;
		Float pitch=null;
		String[] lines=readFile();
		if(lines==null)
			return null;
		for(String line:lines){
			// The text before the first '=' is the key and the text after it is the value; a key
			// repeated on a later line overwrites the earlier value.
			String[] items=line.split("=");
			String id=items[0];
			String value=items[1];
			if(id.equalsIgnoreCase("world"))
				worldName=value;
			if(id.equalsIgnoreCase("x"))
				X=Double.parseDouble(value);
			if(id.equalsIgnoreCase("y"))
				Y=Double.parseDouble(value);
			if(id.equalsIgnoreCase("z"))
				Z=Double.parseDouble(value);
			if(id.equalsIgnoreCase("yaw"))
				yaw=Float.parseFloat(value);
			if(id.equalsIgnoreCase("pitch"))
				pitch=Float.parseFloat(value);
		}
		// A base that was never set, or lacks one of the six keys, reads as null. getWorld gives
		// null for a world that is not loaded.
		if(worldName==null||X==null||Y==null||Z==null||yaw==null||pitch==null)
			return null;
		return new Location(main.getServer().getWorld(worldName), X, Y, Z, yaw, pitch);
	}
}
