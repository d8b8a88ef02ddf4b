/*
 * Writes a short flight ticket PDF with iText from a passenger-info JSON response. The first
 * PassengerInfo entry supplies the departure paragraphs. When responseArrival is "2", the second
 * entry adds the return leg. The method returns true once the document is closed and false after
 * any IO, document or JSON error.
 */
package net.calleza.QPay.Flights.flightreceipt;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Metodos {
	/**
	 * The PDF goes to /sdcard/ plus fileName plus ".pdf", e.g. "ticket" gives /sdcard/ticket.pdf.
	 * An existing file is truncated by the output stream.
	 */
	public Boolean writeDeparture(String fileName, JSONObject responseDeparture, String responseArrival) {

		FileOutputStream out = null;
		File file = null;
		try {
			String path = "/sdcard/" + fileName + ".pdf";
			file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}

			JSONArray resArray = responseDeparture.getJSONArray("PassengerInfo");
			JSONObject resObj = resArray.getJSONObject(0);

			Document document = new Document();

			out = new FileOutputStream(file.getAbsoluteFile());
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			document.addTitle("Departure Flight Information ");
			document.add(new Paragraph("Depart : "+resObj.getString( "Sector")));
			document.add(new Paragraph("Flight Number : "+resObj.getString( "FlightNumber")));
			document.add(new Paragraph("Airlines : "+resObj.getString( "AirlineName")));
			document.add(new Paragraph("Departure  Ticket Number : "+resObj.getString( "TicketNumber")));

			// responseArrival is compared as a plain string, not parsed. With "2", a PassengerInfo
			// array of only one entry throws and the method returns false.
			if(responseArrival.equals("2")) {
				JSONObject resObj1 = resArray.getJSONObject(1);
				document.addTitle("Arrival (Return) Flight Information ");
				document.add(new Paragraph("Depart : " + resObj1.getString("Sector")));
				document.add(new Paragraph("Flight Number : " + resObj1.getString("FlightNumber")));
				document.add(new Paragraph("Airlines : " + resObj1.getString("AirlineName")));
				document.add(new Paragraph("Arrival  Ticket Number : " + resObj1.getString("TicketNumber")));
			}

			// Closing the document writes out the PDF and closes the stream; success is reported
			// only after this step.
			document.close();

		} catch (IOException | DocumentException e) {
			e.printStackTrace();
			discard(out, file);
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			discard(out, file);
			return false;
		}
		return true;

	}

	/**
	 * Closes the stream, ignoring close errors, and deletes the partial file. It does nothing when
	 * the stream was never opened.
	 */
	private void discard(FileOutputStream out, File file) {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException ignored) {
		}
		file.delete();
	}


}
