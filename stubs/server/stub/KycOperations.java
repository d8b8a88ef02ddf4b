package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * KYC and support tickets. States, their districts and VDC/municipalities, and the ticket services are read from
 * stubs/data/kyc/. Uploaded document images are kept here (and served back at the URL the upload returns), the
 * submitted KYC record per customer (submitting sets {@link State.Customer#kycStatus} to "I", in review), and the
 * tickets each customer raised.
 */
public final class KycOperations {

    static final String DATA = "stubs/data/kyc/";
    /** Uploaded images by their number in the URL: the uploading customer's custId and the image bytes. */
    public static final Map<String, Object[]> images = new ConcurrentHashMap<>();
    /** Per customer (custId): the KYC record as KycDetail returns it. */
    public static final Map<String, JSONObject> records = new ConcurrentHashMap<>();
    /** Per customer (custId): support tickets, oldest first. */
    public static final Map<String, List<JSONObject>> tickets = new ConcurrentHashMap<>();
    private static final AtomicInteger nextImage = new AtomicInteger(1);
    private static final AtomicInteger nextTicket = new AtomicInteger(7001);

    private KycOperations() {
    }

    static JSONArray read(String file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8));
    }

    /** The entry of list whose "Id" is id, or null. */
    static JSONObject byId(JSONArray list, String id) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("Id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** A copy of the list with only the given keys of each entry. */
    static JSONArray only(JSONArray list, String... keys) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            out.put(new JSONObject(list.getJSONObject(i), keys));
        }
        return out;
    }

    /** Whether url is an image this customer uploaded. */
    static boolean uploadedBy(State.Customer c, String url) {
        String n = url == null ? "" : url.substring(url.indexOf('=') + 1);
        Object[] image = images.get(n);
        return url != null && url.startsWith("https://api.service.example/Service.svc/kycdoc?id=") && image != null && c.custId.equals(image[0]);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static void register(StubBackend b) {
        b.on("getstate", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            return c == null ? new JSONObject().put("success", false).put("message", "Unknown customer")
                    : new JSONObject().put("success", true).put("data", only(read("locations.json"), "Id", "State"));
        });
        b.on("GetDistrictByState", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONObject state = byId(read("locations.json"), req.optString("stateId"));
            return c == null || state == null ? new JSONObject().put("success", false).put("message", "No such state")
                    : new JSONObject().put("success", true).put("data", only(state.getJSONArray("districts"), "Id", "District"));
        });
        b.on("GetVdcMunicipality", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("id"), req.optString("appId", null));
            JSONArray states = read("locations.json");
            for (int i = 0; c != null && i < states.length(); i++) {
                JSONObject district = byId(states.getJSONObject(i).getJSONArray("districts"), req.optString("districtId"));
                if (district != null) {
                    return new JSONObject().put("success", true).put("data", district.getJSONArray("vdcs"));
                }
            }
            return new JSONObject().put("success", false).put("message", "No such district");
        });

        // Stores one image (Base64) and returns the URL it is served at.
        b.on("uploadimage", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(req.optString("img"));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (c == null || bytes.length == 0) {
                return new JSONObject().put("success", false).put("message", "The image could not be uploaded.");
            }
            String n = String.valueOf(nextImage.getAndIncrement());
            images.put(n, new Object[]{c.custId, bytes});
            return new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject()
                    .put("ImageUrl", "https://api.service.example/Service.svc/kycdoc?id=" + n)));
        });
        b.on("kycdoc", (req, ex) -> {
            Object[] image = images.get(req.optString("id"));
            if (image == null) {
                throw new IllegalArgumentException("No image " + req.optString("id"));
            }
            return (byte[]) image[1];
        });

        b.on("KycDetail", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            JSONObject record = c == null ? null : records.get(c.custId);
            if (record == null) {
                return new JSONObject().put("success", false).put("data", new JSONArray()).put("message", "No KYC details submitted.");
            }
            return new JSONObject().put("success", true).put("data", new JSONArray().put(new JSONObject(record.toString()).put("KycStatus", c.kycStatus)));
        });

        // A KYC can be submitted while none is on file ("NA") or after a rejection ("R"); it then waits for review ("I").
        b.on("PostKycInfoNew", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            JSONObject r = new JSONObject().put("success", true);
            if (c == null) {
                return Operations.result("PostKycInfoNew", r.put("success", false).put("status", "99").put("message", "Unknown customer"));
            }
            JSONArray states = read("locations.json");
            JSONObject state = byId(states, req.optString("stateId"));
            JSONObject district = state == null ? null : byId(state.getJSONArray("districts"), req.optString("districtId"));
            JSONObject vdc = district == null ? null : byId(district.getJSONArray("vdcs"), req.optString("vdcMunicipalityId"));
            if (!"NA".equals(c.kycStatus) && !"R".equals(c.kycStatus)) {
                r.put("status", "01").put("message", "Your KYC has already been submitted.");
            } else if (vdc == null) {
                r.put("status", "02").put("message", "Please choose a VDC/Municipality of the selected district.");
            } else if (!uploadedBy(c, req.optString("imgIdFront")) || !uploadedBy(c, req.optString("imgIdBack")) || !uploadedBy(c, req.optString("imgPhoto"))) {
                r.put("status", "03").put("message", "Please upload your ID and photo again.");
            } else {
                records.put(c.custId, new JSONObject().put("CustomerName", req.optString("customerName"))
                        .put("DateOfBirth", req.optString("dateOfBirth")).put("DateOfBirthType", req.optString("dobType"))
                        .put("Gender", req.optString("gender")).put("Occupation", req.optString("occupation"))
                        .put("FatherName", req.optString("fatherName")).put("MotherName", req.optString("motherName"))
                        .put("GrandFatherName", req.optString("grandFatherName")).put("TypeOfId", req.optString("typeOfId"))
                        .put("State", state.getString("State")).put("District", district.getString("District"))
                        .put("DistrictId", district.getString("Id")).put("VdcMunicipality", vdc.getString("VdcMunicipality"))
                        .put("VdcMunicipalityId", vdc.getString("Id")).put("WardNo", req.optString("wardNo"))
                        .put("Identification", req.optString("identification")).put("IdIssuedFrom", req.optString("idIssuedFrom"))
                        .put("IdIssuedDate", req.optString("idIssuedDate")).put("IdIssuedDateType", req.optString("idIssuedDateType"))
                        .put("IdFrontUrl", req.optString("imgIdFront")).put("IdBackUrl", req.optString("imgIdBack"))
                        .put("PhotoUrl", req.optString("imgPhoto")).put("EmailId", req.optString("emailId"))
                        .put("Address", req.optString("address")));
                c.kycStatus = "I";
                r.put("status", "00").put("message", "Your KYC details have been received and will be verified soon.");
            }
            return Operations.result("PostKycInfoNew", r);
        });

        b.on("getticketservice", (req, ex) -> Operations.result("GetTicketService", new JSONObject()
                .put("data", b.state.customer(req.optString("custId"), req.optString("appId", null)) == null ? new JSONArray() : read("services.json"))));

        // The reply carries its result as a JSON string, as the app reads it.
        b.on("postsupportticket", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            JSONObject service = null;
            JSONArray services = read("services.json");
            for (int i = 0; i < services.length(); i++) {
                if (services.getJSONObject(i).getString("ServiceId").equals(req.optString("serviceId"))) {
                    service = services.getJSONObject(i);
                }
            }
            JSONObject r = new JSONObject();
            if (c == null || service == null) {
                r.put("success", false).put("status", "01").put("message", "Unknown customer or service");
            } else {
                String id = "TKT" + nextTicket.getAndIncrement();
                tickets.computeIfAbsent(c.custId, k -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                        .put("TicketId", id).put("ServiceName", service.getString("ServiceName"))
                        .put("Description", req.optString("description")).put("CreatedDate", now())
                        .put("ImageUrl", req.optString("supportImageUrl")).put("TicketStatus", "Open"));
                r.put("success", true).put("status", "00").put("message", "Your ticket " + id + " has been raised. We will get back to you soon.");
            }
            return new JSONObject().put("PostTicketResult", r.toString());
        });

        // The customer's tickets, newest first.
        b.on("getsupportticket", (req, ex) -> {
            State.Customer c = b.state.customer(req.optString("custId"), req.optString("appId", null));
            if (c == null) {
                return new JSONObject().put("success", false).put("message", "Unknown customer");
            }
            JSONArray data = new JSONArray();
            List<JSONObject> list = tickets.getOrDefault(c.custId, List.of());
            for (int i = list.size() - 1; i >= 0; i--) {
                data.put(list.get(i));
            }
            return new JSONObject().put("success", true).put("data", data).put("message", data.length() + " tickets");
        });
    }
}
