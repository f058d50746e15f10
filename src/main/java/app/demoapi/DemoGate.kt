package app.demoapi

// Passed to SwitchingRestApi, which decides on login whether the phone number belongs to the demo user.
class DemoGate
