/*
 * Builds an UpdateInfo from the update server's JSON and picks which md5 and url keys to read from
 * CPU details in /proc/cpuinfo. parseUpdateInfo first asks getArmCpuArchitecture for the
 * processor, family and NEON flag. It may then switch the shared static key names, and after that
 * it copies each field present in the JSON.
 */
package com.rennora.tool.core.net;

import android.text.TextUtils;

import com.rennora.tool.core.beans.ProcessorInfo;
import com.rennora.tool.core.beans.UpdateInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
	
    /**
     * Key names default to md5 and url; they are static, so a variant chosen by one parse stays in
     * place for later calls.
     */
    static String strMD5Key="md5";
    static String strUrlKey="url";
	protected static UpdateInfo parseUpdateInfo(JSONObject obj) throws JSONException {
		
		        ProcessorInfo pinfo =getArmCpuArchitecture();
		        if(pinfo!=null)
		        {
		            if(pinfo.cpuFamily>=0&&!TextUtils.isEmpty(pinfo.processor))
		            {
		               // ARMv6 with no features maps to the v6 keys, ARMv7 with no features to the
		               // v7 keys, and ARMv7 with neon to the neon keys; any other combination
		               // keeps the current keys.
		               if((pinfo.cpuFamily==6) &&  pinfo.processor.toLowerCase().equals("arm")&&TextUtils.isEmpty(pinfo.features))
		               {
		            	   strMD5Key="md5_v6";
		            	   strUrlKey="url_v6";
		               }else if((pinfo.cpuFamily==7) &&  pinfo.processor.toLowerCase().equals("arm")&&TextUtils.isEmpty(pinfo.features))
		               {
		            	   strMD5Key="md5_v7";
		            	   strUrlKey="url_v7";
		               }else if((pinfo.cpuFamily==7) &&  pinfo.processor.toLowerCase().equals("arm")&&!TextUtils.isEmpty(pinfo.features)&&pinfo.features.toLowerCase().equals("neon"))
		               {
		            	   strMD5Key="md5_neon";
		            	   strUrlKey="url_neon";
		               }
		            }
		        }
		UpdateInfo ui = new UpdateInfo();
		if (obj.has("verCode"))
			ui.verCode = obj.getInt("verCode");
		if (obj.has("verName"))
			ui.verName = obj.getString("verName");
		if (obj.has("minVerCode"))
			ui.minVerCode = obj.getInt("minVerCode");
		if (obj.has(strMD5Key))
			ui.md5 = obj.getString(strMD5Key);
		if (obj.has(strUrlKey))
			ui.url = obj.getString(strUrlKey);
		if (obj.has("description"))
			ui.description = obj.getString("description");
		if (obj.has("notify3g"))
			ui.notify3g = obj.getInt("notify3g");
		// A missing rate falls back to 100; other missing fields keep whatever defaults UpdateInfo
		// gives them.
		if(obj.has("rate"))
			ui.rate=obj.getInt("rate");
		else ui.rate=100;
		return ui;
	}
    /**
     * Returns a new ProcessorInfo even when reading fails, holding whatever was parsed before the
     * error.
     */
    private static ProcessorInfo getArmCpuArchitecture() {
       ProcessorInfo armArchitecture = new ProcessorInfo();
       try {
           InputStream is = new FileInputStream("/proc/cpuinfo");

           InputStreamReader ir = new InputStreamReader(is);
           BufferedReader br = new BufferedReader(ir);
           try {
               String nameProcessor = "Processor";
               String nameFeatures = "Features";
               String nameCpuFamily = "cpu family";

               while (true) {
                   String line = br.readLine();

                   if (line == null) break;

                   String[] pair = line.split(":");
                   // Only lines with exactly one colon are used, so key and value split cleanly.
                   if (pair.length != 2) continue;

                   String key = pair[0].trim();
                   String val = pair[1].trim();

                   if (key.compareTo(nameProcessor) == 0) {
                      String n="";
                    // Digits right after ARMv form the family: a value such as ARMv7 Processor rev
                    // 10 yields 7, and without ARMv the loop starts at the end and reads nothing.
                    for(int i=val.indexOf("ARMv")<0?val.length():val.indexOf("ARMv")+4; i < val.length(); i++) {
                      String temp = val.charAt(i)+"";
                       if (temp.matches("\\d")) {
                       n+=temp;
                       } else break;
                    }
                       armArchitecture.processor="ARM";
                       if(n.length()>0)armArchitecture.cpuFamily=Integer.parseInt(n);
                   }else if(key.compareToIgnoreCase(nameFeatures) == 0) {
                     // features only ever becomes neon or stays as it was.
                     if(val.contains("neon"))armArchitecture.features="neon";
                   }else if(key.compareToIgnoreCase(nameCpuFamily) == 0){
                       // The family from whichever matching line comes last wins; a non-numeric
                       // value throws, and that ends parsing through the outer catch.
                       armArchitecture.cpuFamily=Integer.parseInt(val);
                   }
               }
           } finally {
               br.close();
               ir.close();
               is.close();
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       return armArchitecture;
    }
    
}
