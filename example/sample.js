// Declares one BO type and one environment variable through the host's stand-ins, as a designer
// would on the server, then calls some of the helpers as the server's scripts do.
var host = Packages.com.alvilin;
var garvemex = Packages.com.alvilin.garvemex;
var log = Packages.garvemex.LogUtil.log;

var order = new host.client.persistence.TWClass("SampleOrder");
order.addProperty("order_no", "String", false, "label=Order number<br>required=true", "#BPM4SAP#VBELN#BPM4SAP#");
order.addProperty("customer", "String", false, "label=Customer", null);
var bo = host.core.TWObject.newObject(order);
bo.setPropertyValue("order_no", "4711");
var scriptable = new host.core.script.js.TWObjectScriptable(bo);

var io = garvemex.inputoutput.InputOutputUtil;
var markup = io.boToCombineString(scriptable);
log(markup);
io.combineStringToBO(scriptable, markup.replace('value=""', 'value="ACME"'));
log("customer after the form: " + bo.getPropertyValue("customer"));

var root = host.core.script.js.JavaScriptRunner.getRootVersioningContext();
host.client.persistence.EnvironmentVariableSetFactory.getInstance().find(root).getEnvironmentVariables().add(
    new host.client.persistence.EnvironmentVariable("SAP_DEV",
        '{"systemName": "DEV", "location": "127.0.0.1", "portNum": "8000", "client": "800"}'));
var server = garvemex.transformtool.ParsingTool.parseToMap(null, "DEV", this);
log("server DEV: " + server.map);
var keys = garvemex.javaintegration.CreateMD5UserKey.createMd5Key(server, "alice", this);
log("user name key: " + keys.map.get("userNameKey"));

new garvemex.javaintegration.TransactionOperations().getPrefillParams(bo);
